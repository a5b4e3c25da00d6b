package io.agora.education.service.bean.base;

import java.io.Serializable;

/**
 * 房间内的验证类型
 */
public class VerifyType implements Serializable {
    /**
     * 允许任何人加入
     */
    public static final int Allow=0;
    /**
     * 需要验证
     */
    public static final int NotAllow=1;
}
