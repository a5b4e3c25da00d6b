/*
 * Carries the inputs for creating a group chat: doctor, medical and sufferer operator ids, a group
 * name and a group type, all as Strings. Setters store values unchanged and getters return them,
 * so any field never set stays null. No field is required by this class itself.
 */
package com.torrenix.doctor2.module.work.bean;

import java.io.Serializable;

public class CreateGroupChatRequest implements Serializable {
    private String doctorOperatorId;

    private String groupName;

    /**
     * groupType is free text; no allowed values are checked here.
     */
    private String groupType;

    private String medicalOperatorId;

    private String suffererOperatorId;

    public String getDoctorOperatorId() {
        return this.doctorOperatorId;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public String getGroupType() {
        return this.groupType;
    }

    public String getMedicalOperatorId() {
        return this.medicalOperatorId;
    }

    public String getSuffererOperatorId() {
        return this.suffererOperatorId;
    }

    public void setDoctorOperatorId(String doctorOperatorId) {
        this.doctorOperatorId = doctorOperatorId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setMedicalOperatorId(String medicalOperatorId) {
        this.medicalOperatorId = medicalOperatorId;
    }

    public void setSuffererOperatorId(String suffererOperatorId) {
        this.suffererOperatorId = suffererOperatorId;
    }
}
