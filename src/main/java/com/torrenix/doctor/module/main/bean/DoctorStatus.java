package com.torrenix.doctor.module.main.bean;

/**
 * 医生工作城台
 */

public class DoctorStatus {
    //医生工作城台 0.下班 1.问诊中 2.上班 3.异常离线
    public static int WORKING = 1 ;//问诊中
    public static int ONLINE  = 2 ;//上班
    public static int OFFLINE = 0 ;//下班
    public static int ABNORMAL_OFFLINE = 3 ;//异常离线

    /**
     * WORK_STATUS values form a separate scale from the states above; both scales reuse 0 and 1.
     */
    public static int WORK_STATUS_START = 1 ;//开始上班
    public static int WORK_STATUS_STOP  = 0 ;//下班


}
