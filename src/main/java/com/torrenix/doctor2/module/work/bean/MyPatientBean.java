/*
 * Holds one page of the doctor's patient rows as a list of DataBean, each carrying identifiers,
 * demographics, grouping, last contact, drug count and inquiry fields. Rows are read-only apart
 * from groupId, and getData hands back the list field itself.
 */
package com.torrenix.doctor2.module.work.bean;

import java.util.List;

/**
 * A page of the doctor's patients (doctorSuffererRelInfo/queryRelationList); DataBean is also the
 * answer of searchDoctorSuffererDetail.
 */
public class MyPatientBean {
    /**
     * Null unless set, so callers check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    /**
     * One patient row. Every value except buyDrugCount is kept as a string, including age and
     * lastContactTime, so any parsing is left to the caller.
     */
    public static class DataBean {
        private String patientsId;
        private String userId;
        private String groupId;
        private String wechatId;
        private String wechatImg;
        private String suffererOpenId;
        private String name;
        private String sex;
        private String age;
        private String markGroupName;
        private String historyDiagnosis;
        private String lastContactTime;
        /**
         * A primitive int, so an absent count reads as 0 rather than null.
         */
        private int buyDrugCount;
        private String isFocus;
        private String doctorId;
        private String doctorName;
        private String orderTimeoutTime;
        private String inquiryStatus;
        private String serverId;

        public String getPatientsId() { return patientsId; }

        public String getUserId() { return userId; }

        public String getGroupId() { return groupId; }

        /**
         * The only setter in DataBean, so groupId is the one field that can change after the row
         * is received.
         */
        public void setGroupId(String groupId) { this.groupId = groupId; }

        public String getWechatId() { return wechatId; }

        public String getWechatImg() { return wechatImg; }

        public String getSuffererOpenId() { return suffererOpenId; }

        public String getName() { return name; }

        public String getSex() { return sex; }

        public String getAge() { return age; }

        public String getMarkGroupName() { return markGroupName; }

        public String getHistoryDiagnosis() { return historyDiagnosis; }

        public String getLastContactTime() { return lastContactTime; }

        public int getBuyDrugCount() { return buyDrugCount; }

        public String getIsFocus() { return isFocus; }

        public String getDoctorId() { return doctorId; }

        public String getDoctorName() { return doctorName; }

        public String getOrderTimeoutTime() { return orderTimeoutTime; }

        public String getInquiryStatus() { return inquiryStatus; }

        public String getServerId() { return serverId; }
    }
}
