package com.torrenix.doctor.module.main.bean;

/**
 * 服务类型
 */
public class DoctorServiceId {
    /**
     * Also used as doctorServiceId in ChatWaitingListBean, which defaults to IM.
     */
    public static int IM=1;//图文
    public static int VIDEO=2;//视频
}
