/*
 * Serializable holder of one detection item's fields. The adapter fills it from the first item's
 * detail JSON with JsonUtils.fromJson2 and reads only the detection name, institution and cycle.
 * The others, including age, sex and content, are held as plain strings with getters and setters.
 */
package com.torrenix.doctor2.module.testing.bean;

import java.io.Serializable;

public class RecordItemBean implements Serializable {

    /**
     * Age and sex are stored as strings, like every other field, so no numeric parsing happens
     * here.
     */
    private String age;
    private String businessId;
    private String categoryType;
    private String detectionContent;//内容
    private String detectionCycle;//检测时长
    private String detectionInstitution;//检测机构
    private String detectionName;//检测名称
    private String name;
    private String sex;
    private String prescriptionSubId;

    /**
     * Leaves every field null until a setter fills it.
     */
    public RecordItemBean() {
    }

    /**
     * Sets only the name, the content and the sub-prescription id; the remaining seven fields stay
     * null.
     */
    public RecordItemBean(String detectionName, String detectionContent, String prescriptionSubId) {
        this.detectionName = detectionName;
        this.detectionContent = detectionContent;
        this.prescriptionSubId = prescriptionSubId;
    }

    public String getAge() {
        return age;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getDetectionContent() {
        return detectionContent;
    }

    public String getDetectionCycle() {
        return detectionCycle;
    }

    public String getDetectionInstitution() {
        return detectionInstitution;
    }

    public String getDetectionName() {
        return detectionName;
    }

    public String getName() {
        return name;
    }

    public String getPrescriptionSubId() {
        return prescriptionSubId;
    }

    public String getSex() {
        return sex;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setDetectionContent(String detectionContent) {
        this.detectionContent = detectionContent;
    }

    public void setDetectionCycle(String detectionCycle) {
        this.detectionCycle = detectionCycle;
    }

    public void setDetectionInstitution(String detectionInstitution) {
        this.detectionInstitution = detectionInstitution;
    }

    public void setDetectionName(String detectionName) {
        this.detectionName = detectionName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrescriptionSubId(String prescriptionSubId) {
        this.prescriptionSubId = prescriptionSubId;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
