/*
 * Response for the video consultation waiting queue: the queue length and one entry per waiting
 * patient. ChatWaitingListBean.getChatBean turns an entry into a general queue item.
 */
package com.torrenix.doctor.module.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 问诊视频等待队列
 */

public class InquiryWaitVideoResult implements Serializable{

    public int queueNum;
    public List<PatientInfoListBean> patientInfoList;

    public static class PatientInfoListBean implements Serializable{

        public String patientName;
        public String phoneNo;
        public long patientId;
        public int gender;
        public long doctorId;
        public int age;
        public int month;
        public long hasWaitTime;
        public String storeName;
        public String inquiryId;
        public boolean canJumpFlag;
        public int inquiryConsultationType;
        /**
         * Copied into the queue entry's userId by getChatBean, while patientId fills both its
         * patientId and its recordId.
         */
        public long patientUserId;
    }
}
