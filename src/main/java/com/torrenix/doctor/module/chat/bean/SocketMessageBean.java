/*
 * Pairs a message type string with a NotifyMessageBean payload, and lists type strings as
 * constants whose values are identical to their own names.
 */
package com.torrenix.doctor.module.chat.bean;

import java.io.Serializable;

/**
 * 返回的消息类
 */
public class SocketMessageBean implements Serializable {
    public static final String TAG = SocketMessageBean.class.getSimpleName();

    //问诊结束
    public static final String stop_inquiry_type = "stop_inquiry_type";
    //医生接诊超时
    public static final String graphic_doctor_time_out_accept_patient_notice = "graphic_doctor_time_out_accept_patient_notice";
    //医生接诊超时，刷新排队列表
    public static final String graphic_doctor_five_time_out_accept_patient_refresh_waiting_queue_notice = "graphic_doctor_five_time_out_accept_patient_refresh_waiting_queue_notice";
    //被其他医生接诊，刷新排队列表
    public static final String graphic_inquiry_doctor_accept_patient_refresh_waiting_queue = "graphic_inquiry_doctor_accept_patient_refresh_waiting_queue";
    //患者主动取消排队
    public static final String patient_active_cancel_queue = "patient_active_cancel_queue";
    //患者进入排队队列
    public static final String patient_entry_wait_queue_notify = "patient_entry_wait_queue_notify";

    //诊断通知
    public static final String diagnosis_notice_type = "diagnosis_notice_type";
    //排队人数变化
    public static final String queue_number_change_pushmsg2doctor = "queue_number_change_pushmsg2doctor";

    /**
     * Plain text rather than an enum, so a value outside the constants above is stored as it is.
     */
    public String type;
    /**
     * The payload object, which is null when not set.
     */
    public NotifyMessageBean data;



}
