package io.agora.education.service.bean.response;

import java.io.Serializable;

/**
 * 返回值对象的公共部分
 */
public class AiliveResponse<T> implements Serializable {

    /**
     * 错误码
     */
    public int code;
    /**
     * 错误消息
     */
    public String message;
    /**
     * 内容
     */
    public T data;
}
