/*
 * Wraps a list response: a code and a message string alongside a list of ConsultationItemInfo
 * entries. Each entry describes one consultation row with patient, doctor, order, service and
 * message fields. Both levels only store and return values; nothing checks the code, parses times
 * or filters the list, so a null or empty data list reaches callers unchanged. The nested class is
 * static and Serializable, so entries can be built and serialized without an outer instance. Most
 * time fields are Strings, but serviceTimeoutTime is a Date, so the two kinds need different
 * handling when compared or displayed.
 */
package com.torrenix.doctor2.module.work.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 类的描述：接诊页面的信息bean
 */

public class ConsultationItemBean implements Serializable {

    /**
     * code is a String, so compare it with equals rather than ==; it is null when unset.
     */
    private String code;
    private String message;
    /**
     * The getter returns this exact list, not a copy, so adding or removing entries through it
     * changes the bean.
     */
    private List<ConsultationItemInfo> data;

    /**
     * Returns null if setCode was never called.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ConsultationItemInfo> getData() {
        return data;
    }

    /**
     * Replaces the whole list reference; the previous list is neither merged nor copied.
     */
    public void setData(List<ConsultationItemInfo> data) {
        this.data = data;
    }

    /**
     * Static nested type: instances hold no reference to a ConsultationItemBean, so one can be
     * kept or serialized on its own.
     */
    public static class ConsultationItemInfo implements Serializable {

        private String conditionDescription;
        private String doctorId;
        private String doctorImage;
        private String doctorJobTitle;
        private String doctorName;
        private String firstOrder;
        private String groupId;
        /**
         * int id; 0 is both the default and a possible value, so it cannot by itself mark an unset
         * entry.
         */
        private int id;
        private String inquiryStatus;
        private String inquiryType;
        /**
         * int age here, while ConversationItemInfo keeps its age as a String.
         */
        private int inquiryUserAge;
        private String inquiryUserId;
        private String inquiryUserName;
        private String inquiryUserSex;
        private String medicationId;
        private String messageContext;
        /**
         * messageTime, orderCreateTime and orderTimeoutTime are text. Sorting them as Strings
         * gives time order only if all share one fixed-width format.
         */
        private String messageTime;
        private String orderCreateTime;
        private String orderTimeoutTime;
        private String relationshipType;
        private String rp;
        private String serverId;
        /**
         * The only Date field in this class; its getter returns it by reference, so modifying the
         * result changes the entry.
         */
        private Date serviceTimeoutTime;
        private String serviceType;
        private String suffererId;
        private String suffererOpenId;
        /**
         * Open and union ids are stored beside suffererId; nothing here links or checks them
         * against each other.
         */
        private String suffererUnionId;
        /**
         * A String flag, not a boolean, so any text can be stored; readers must compare against
         * the exact values the producer uses.
         */
        private String toBeRepliedFlag;
        /**
         * A long, so the count can exceed int range; assigning it to an int without a check would
         * truncate values above 2147483647.
         */
        private long unreadCount;

        public String getConditionDescription() {
            return conditionDescription;
        }

        public void setConditionDescription(String conditionDescription) {
            this.conditionDescription = conditionDescription;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public String getDoctorImage() {
            return doctorImage;
        }

        public void setDoctorImage(String doctorImage) {
            this.doctorImage = doctorImage;
        }

        public String getDoctorJobTitle() {
            return doctorJobTitle;
        }

        public void setDoctorJobTitle(String doctorJobTitle) {
            this.doctorJobTitle = doctorJobTitle;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getFirstOrder() {
            return firstOrder;
        }

        public void setFirstOrder(String firstOrder) {
            this.firstOrder = firstOrder;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getInquiryStatus() {
            return inquiryStatus;
        }

        public void setInquiryStatus(String inquiryStatus) {
            this.inquiryStatus = inquiryStatus;
        }

        public String getInquiryType() {
            return inquiryType;
        }

        public void setInquiryType(String inquiryType) {
            this.inquiryType = inquiryType;
        }

        public int getInquiryUserAge() {
            return inquiryUserAge;
        }

        public void setInquiryUserAge(int inquiryUserAge) {
            this.inquiryUserAge = inquiryUserAge;
        }

        public String getInquiryUserId() {
            return inquiryUserId;
        }

        public void setInquiryUserId(String inquiryUserId) {
            this.inquiryUserId = inquiryUserId;
        }

        public String getInquiryUserName() {
            return inquiryUserName;
        }

        public void setInquiryUserName(String inquiryUserName) {
            this.inquiryUserName = inquiryUserName;
        }

        public String getInquiryUserSex() {
            return inquiryUserSex;
        }

        public void setInquiryUserSex(String inquiryUserSex) {
            this.inquiryUserSex = inquiryUserSex;
        }

        public String getMedicationId() {
            return medicationId;
        }

        public void setMedicationId(String medicationId) {
            this.medicationId = medicationId;
        }

        public String getMessageContext() {
            return messageContext;
        }

        public void setMessageContext(String messageContext) {
            this.messageContext = messageContext;
        }

        public String getMessageTime() {
            return messageTime;
        }

        public void setMessageTime(String messageTime) {
            this.messageTime = messageTime;
        }

        public String getOrderCreateTime() {
            return orderCreateTime;
        }

        public void setOrderCreateTime(String orderCreateTime) {
            this.orderCreateTime = orderCreateTime;
        }

        public String getOrderTimeoutTime() {
            return orderTimeoutTime;
        }

        public void setOrderTimeoutTime(String orderTimeoutTime) {
            this.orderTimeoutTime = orderTimeoutTime;
        }

        public String getRelationshipType() {
            return relationshipType;
        }

        public void setRelationshipType(String relationshipType) {
            this.relationshipType = relationshipType;
        }

        public String getRp() {
            return rp;
        }

        public void setRp(String rp) {
            this.rp = rp;
        }

        public String getServerId() {
            return serverId;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public Date getServiceTimeoutTime() {
            return serviceTimeoutTime;
        }

        /**
         * Stores the caller's Date instance itself, so later changes by the caller show up here.
         */
        public void setServiceTimeoutTime(Date serviceTimeoutTime) {
            this.serviceTimeoutTime = serviceTimeoutTime;
        }

        public String getServiceType() {
            return serviceType;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public String getSuffererId() {
            return suffererId;
        }

        public void setSuffererId(String suffererId) {
            this.suffererId = suffererId;
        }

        public String getSuffererOpenId() {
            return suffererOpenId;
        }

        public void setSuffererOpenId(String suffererOpenId) {
            this.suffererOpenId = suffererOpenId;
        }

        public String getSuffererUnionId() {
            return suffererUnionId;
        }

        public void setSuffererUnionId(String suffererUnionId) {
            this.suffererUnionId = suffererUnionId;
        }

        public String getToBeRepliedFlag() {
            return toBeRepliedFlag;
        }

        public void setToBeRepliedFlag(String toBeRepliedFlag) {
            this.toBeRepliedFlag = toBeRepliedFlag;
        }

        /**
         * Returns the stored count as is; nothing here keeps it non-negative.
         */
        public long getUnreadCount() {
            return unreadCount;
        }

        public void setUnreadCount(long unreadCount) {
            this.unreadCount = unreadCount;
        }
    }
}
