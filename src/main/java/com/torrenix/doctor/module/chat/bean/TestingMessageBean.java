/*
 * Holds the parameters of a questionnaire card as private text fields with plain getters and
 * setters, and is serializable so it can be passed whole. Every field, age included, is a String,
 * and no accessor checks, trims or converts what it stores or returns.
 */
package com.torrenix.doctor.module.chat.bean;

import java.io.Serializable;

/*
 * 问卷小卡片参数
 */
public class TestingMessageBean implements Serializable {
    private String categoryType;//问卷类型
    private String prescriptionSubId;
    private String targetValue;//问卷链接
    private String businessType;
    private String title;//问卷名称
    private String gender;//性别
    /**
     * Age is kept as text, so any numeric use must first parse it and deal with empty or null
     * values.
     */
    private String age;//年龄
    private String patientName;//用户名称
    private String patientId;
    private String userId;//用户账号id
    private String detectionName;//检测名称

    /**
     * Getters return the raw field, which is null when never set.
     */
    public String getAge() {
        return age;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getDetectionName() {
        return detectionName;
    }

    public String getGender() {
        return gender;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPrescriptionSubId() {
        return prescriptionSubId;
    }

    public String getTargetValue() {
        return targetValue;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Setters store the argument unchanged, null included, and do no validation.
     */
    public void setAge(String age) {
        this.age = age;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setDetectionName(String detectionName) {
        this.detectionName = detectionName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPrescriptionSubId(String prescriptionSubId) {
        this.prescriptionSubId = prescriptionSubId;
    }

    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
