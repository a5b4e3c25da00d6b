/*
 * Holds the doctor's consultation queues: counts and entries for patients waiting and for patients
 * in chat, both using ChatWaitingListBean. Two factories build such an entry from other sources.
 * One works from a video waiting-list patient. The other works from a pushed notify message and
 * also takes the doctor id from the logged-in user held by UserManager.
 */
package com.torrenix.doctor.module.main.bean;

import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.module.chat.bean.NotifyMessageBean;

import java.io.Serializable;
import java.util.List;

/**
 * 问诊队列
 */

public class InquiryQueueResult implements Serializable{

    public int chatWaitingQueueCount;// 等待问诊数
    public int chattingQueueCount;// 正在问诊数
    public List<ChatWaitingListBean> chatWaitingList;
    public List<ChatWaitingListBean> chattingList;

    public static class ChatWaitingListBean implements Serializable{
        public static final String TAG = ChatWaitingListBean.class.getSimpleName();

        public String prescriptionNo;

        public long documentId;// APP使用
        public long recordId;
        // userId和platformUserId统一用userId
        public long userId;
        public long platformUserId;
        public long patientId;
        public long doctorId;
        public String patientName;
        public String storeName;
        public String businessName;
        public String startTime;
        /**
         * 患者年月龄
         */
        public int  patientAge;
        public int  patientMonth;
        public int  patientGender;

        public String phoneNo;
        public String storePhoneNo;

        public long unReadNum; // APP使用
        public long hasWaitTime;
        public boolean canJumpFlag;
        public boolean hasVideoInquiry; // APP使用

        public int amcStatus; // 医保处方是否完成 1-完成
        public int autoPrescription; // 医保是否自动发起 1-自动，0-手动

        public String source; // 患者来源

        public int inquirySource;
        public long businessId;
        public long storeId;

        public int orderSource;
        public long orderId;

        public String inquiryId;
        public int systemAutoAllocation;//是否系统自动分配第一次进入聊天
        // 咨问类型
        public int inquiryConsultationType;

        /**
         * 医生服务信息
         */
        // 服务id  1图文 2视频
        public int doctorServiceId= DoctorServiceId.IM;
        public int bizType;
        public String bizTypeName;
        public int buriedPointSource;
        /**
         * 是否高风险
         */
        public int highRiskFlag;

        /**
         * Maps a video waiting-list patient into a queue entry. The source's storeName and phoneNo
         * are not copied, and fields it lacks, such as orderId, businessId and bizType, keep their
         * defaults.
         */
        public static ChatWaitingListBean getChatBean(InquiryWaitVideoResult.PatientInfoListBean patientInfoListBean){
            ChatWaitingListBean chatBean=new ChatWaitingListBean();
            chatBean.inquiryId=patientInfoListBean.inquiryId;
            // recordId receives the patient id as well, since the source type has no record id
            // field.
            chatBean.recordId=chatBean.patientId=patientInfoListBean.patientId;
            chatBean.userId=patientInfoListBean.patientUserId;
            chatBean.doctorId=patientInfoListBean.doctorId;
            chatBean.patientId=patientInfoListBean.patientId;
            chatBean.patientAge=patientInfoListBean.age;
            chatBean.patientMonth=patientInfoListBean.month;
            chatBean.patientGender=patientInfoListBean.gender;
            chatBean.patientName=patientInfoListBean.patientName;
            // Marks the entry as a video consultation, replacing the IM default.
            chatBean.doctorServiceId= DoctorServiceId.VIDEO;
            chatBean.hasWaitTime=patientInfoListBean.hasWaitTime;

            chatBean.inquiryConsultationType=patientInfoListBean.inquiryConsultationType;
            chatBean.canJumpFlag=patientInfoListBean.canJumpFlag;
            return chatBean;
        }

        /**
         * Builds an entry from a pushed notification: orderId comes from the message's roomId and
         * userId from its sender. Patient name, age, gender and wait time keep their defaults.
         */
        public static ChatWaitingListBean getVideoVideoBean(NotifyMessageBean notifyMessageBean){
            ChatWaitingListBean itemChatInquiry=new ChatWaitingListBean();
            // Reads the current doctor from the UserManager singleton, so this must run after the
            // doctor's info is available there.
            itemChatInquiry.doctorId = UserManager.getInstance().getDoctorInfo().doctorId;
            itemChatInquiry.userId = notifyMessageBean.fromUser; // 患者ID
            itemChatInquiry.patientId=notifyMessageBean.patientId;
            itemChatInquiry.doctorServiceId=notifyMessageBean.doctorServiceId;
            itemChatInquiry.source=notifyMessageBean.source;
            itemChatInquiry.inquiryConsultationType=notifyMessageBean.inquiryConsultationType;
            itemChatInquiry.orderId=notifyMessageBean.roomId;
            itemChatInquiry.recordId=notifyMessageBean.recordId;
            itemChatInquiry.inquiryId=notifyMessageBean.inquiryId;
            return itemChatInquiry;
        }
    }
}
