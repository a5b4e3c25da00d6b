package com.torrenix.doctor.module.main.bean;

/**
 * 术语解析说明
 * RECEIVE:接受呼叫
 * REJECT:拒绝呼叫
 * HAS_PRESCRIPTION:处方以开
 * NO_PRESCRIPTION: 处方未开
 */
public class NotifyMessage {

    /**
     * The codes are 2, 3, 10 and 11; no constant covers the values in between.
     */
    public static int RECEIVE = 2;// 呼叫接收

    public static int REJECT = 3;// 呼叫拒绝

    public static int HAS_PRESCRIPTION = 10;// 处方已开

    public static int NO_PRESCRIPTION = 11;// 处方未开
}
