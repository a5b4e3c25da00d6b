package com.torrenix.doctor2.module.work.bean;

/**
 * Answer of addDoctorWorkshop: the IM group made for a doctor and a patient.
 */
public class CreateGroupChatResponse {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String groupId;

        public String getGroupId() { return groupId; }
    }
}
