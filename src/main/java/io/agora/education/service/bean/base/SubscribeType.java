package io.agora.education.service.bean.base;

import java.io.Serializable;

/**
 * 房间内的订阅类型
 */
public class SubscribeType implements Serializable {
    /**
     * 允许订阅
     */
    public static final int Subscribe =1;
    /**
     * 不允许订阅
     */
    public static final int NotSubscribe =0;
}
