/*
 * A request body that is only ever written. It has setters and no getters, so serialization reads
 * the fields directly, and their names become the body's keys. Any field never set stays null.
 */
package com.torrenix.doctor2.module.work.bean;

/**
 * Body of createTemplateMessage: the WeChat template message telling a patient about an advice sheet.
 */
public class CreateTemplateMessageRequest {
    /**
     * The lower-case name is kept because the field name itself is the key that gets sent.
     */
    private String touser;
    private String name;
    private String unionId;
    private String doctorName;
    private String date;
    private String adviceSheetId;

    public void setTouser(String touser) { this.touser = touser; }

    public void setName(String name) { this.name = name; }

    public void setUnionId(String unionId) { this.unionId = unionId; }

    public void setDoctorName(String doctorName) { this.doctorName = doctorName; }

    public void setDate(String date) { this.date = date; }

    public void setAdviceSheetId(String adviceSheetId) { this.adviceSheetId = adviceSheetId; }
}
