/*
 * Response envelope for saving doctor input and ending a consultation: head holds the error code
 * and message, and body holds the ids of the doctor, record and patient involved.
 */
package com.torrenix.doctor.module.main.bean;

import java.io.Serializable;

/**
 * 保存医生信息并结束问诊
 */

public class DoctorSaveAndFinishResult implements Serializable{

    public HeadBean head;
    public BodyBean body;

    public static class HeadBean {
        /**
         * error : 7100
         * message : 未开启问诊服务
         */

        public int error;
        public String message;
    }

    public static class BodyBean {

        public long doctorId;
        public long recordId;
        public long patientId;
    }
}
