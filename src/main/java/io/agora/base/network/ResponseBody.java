/*
 * Generic response envelope holding a timestamp, a typed message payload and an integer code.
 */
package io.agora.base.network;

public class ResponseBody<T> {
    public Long timeStamp;
    public T msg;
    public int code;
}
