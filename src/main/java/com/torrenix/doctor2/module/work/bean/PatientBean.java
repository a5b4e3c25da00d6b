/*
 * Carries a patient's identifiers, demographics, doctor and inquiry status between screens as a
 * mutable, serializable DataBean, and turns it into the chat's PatientInfo model. toPatientInfo
 * maps the textual sex to a numeric gender and parses the string ids into longs through parseId,
 * falling back to 0 when an id is missing or not numeric; name, age, wechatId, baseId and
 * suffererOpenId are copied across. Fields it does not read, such as groupId, doctorId or
 * inquiryStatus, stay on the bean only.
 */
package com.torrenix.doctor2.module.work.bean;

import com.torrenix.doctor2.module.work.ui.conversation.model.PatientInfo;

import java.io.Serializable;

/**
 * The patient handed to the chat and web screens as the "Patient" extra.
 */
public class PatientBean {

    /**
     * Serializable, so it can be written into a Bundle or Intent extra. Every field is a nullable
     * String with a getter and setter, so callers can fill it field by field.
     */
    public static class DataBean implements Serializable {
        private String userId;
        private String suffererId;
        private String patientId;
        private String groupId;
        private String wechatId;
        private String baseId;
        private String suffererOpenId;
        private String name;
        private String sex;
        private String age;
        private String doctorId;
        private String doctorName;
        private String serviceTimeoutTime;
        private String inquiryStatus;
        private String serverId;

        public String getUserId() { return userId; }

        public void setUserId(String userId) { this.userId = userId; }

        public String getSuffererId() { return suffererId; }

        public void setSuffererId(String suffererId) { this.suffererId = suffererId; }

        public String getPatientId() { return patientId; }

        public void setPatientId(String patientId) { this.patientId = patientId; }

        public String getGroupId() { return groupId; }

        public void setGroupId(String groupId) { this.groupId = groupId; }

        public String getWechatId() { return wechatId; }

        public void setWechatId(String wechatId) { this.wechatId = wechatId; }

        public String getBaseId() { return baseId; }

        public void setBaseId(String baseId) { this.baseId = baseId; }

        public String getSuffererOpenId() { return suffererOpenId; }

        public void setSuffererOpenId(String suffererOpenId) { this.suffererOpenId = suffererOpenId; }

        public String getName() { return name; }

        public void setName(String name) { this.name = name; }

        public String getSex() { return sex; }

        public void setSex(String sex) { this.sex = sex; }

        public String getAge() { return age; }

        public void setAge(String age) { this.age = age; }

        public String getDoctorId() { return doctorId; }

        public void setDoctorId(String doctorId) { this.doctorId = doctorId; }

        public String getDoctorName() { return doctorName; }

        public void setDoctorName(String doctorName) { this.doctorName = doctorName; }

        public String getServiceTimeoutTime() { return serviceTimeoutTime; }

        public void setServiceTimeoutTime(String serviceTimeoutTime) { this.serviceTimeoutTime = serviceTimeoutTime; }

        public String getInquiryStatus() { return inquiryStatus; }

        public void setInquiryStatus(String inquiryStatus) { this.inquiryStatus = inquiryStatus; }

        public String getServerId() { return serverId; }

        public void setServerId(String serverId) { this.serverId = serverId; }

        /**
         * The chat's PatientInfo: sex "1"/"男" gives gender 1, "2"/"女" gives 2; ids that are not
         * numbers stay empty (patientId null, patientUserId 0).
         */
        public PatientInfo toPatientInfo() {
            PatientInfo info = new PatientInfo();
            info.setPatientName(name);
            info.setAge(age);
            // Calling equals on the literal means a null sex just fails each test. Any value other
            // than the four listed, such as "0", gives gender 0.
            info.setGender("1".equals(sex) || "男".equals(sex) ? 1 : "2".equals(sex) || "女".equals(sex) ? 2 : 0);
            // parseId returns null for a missing or non-numeric id, and the next line turns that
            // into 0. For example, " 12" becomes 12 and "abc" becomes 0.
            Long id = parseId(patientId);
            info.setPatientId(id == null ? 0 : id);
            Long patientUserId = parseId(userId);
            info.setPatientUserId(patientUserId == null ? 0 : patientUserId);
            info.setWechatId(wechatId);
            info.setBaseId(baseId);
            info.setSuffererOpenId(suffererOpenId);
            return info;
        }

        /**
         * Trims before parsing, so " 42 " reads as 42. A null input gives null, and so does any
         * NumberFormatException, which covers empty text and values beyond the Long range.
         */
        private static Long parseId(String id) {
            try {
                return id == null ? null : Long.valueOf(id.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
