/*
 * Carries a patient's questionnaire answers as private fields with plain getters and setters, and
 * is serializable so it can be passed whole. No accessor checks or converts a value: each setter
 * stores what it is given and each getter returns the field as is, which is null for unset text
 * and zero for an unset age.
 */
package com.torrenix.doctor.module.chat.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 患者问卷信息
 */
public class  PatientQuestionnaireBean implements Serializable {

    private String inquiryType;
    /**
     * The setter keeps the caller's list reference rather than copying it, so changes made through
     * either side show in both.
     */
    private List<String> conditionImages;
    /**
     * Age is a primitive int, so an unset age reads as 0 rather than null, unlike every other
     * field here.
     */
    private int patientAge;
    private String patientName;
    /**
     * weight and patientBodyWeight are two independent fields, and setting one leaves the other
     * untouched.
     */
    private String weight;
    private String patientAllergies;
    private String illnessDescription;
    private String patientSex;
    private String patientRelation;
    private String patientBodyWeight;
    private String patientHeight;
    private String businessType;
    private String patientMedicalHistory;
    //自定义的标题描述
    private String title;


    /**
     * Getters do no defaulting, so callers must handle null for any text or list field that was
     * never set.
     */
    public String getBusinessType() {
        return businessType;
    }

    public List<String> getConditionImages() {
        return conditionImages;
    }

    public String getIllnessDescription() {
        return illnessDescription;
    }

    public String getInquiryType() {
        return inquiryType;
    }

    public int getPatientAge() {
        return patientAge;
    }

    public String getPatientAllergies() {
        return patientAllergies;
    }

    public String getPatientBodyWeight() {
        return patientBodyWeight;
    }

    public String getPatientHeight() {
        return patientHeight;
    }

    public String getPatientMedicalHistory() {
        return patientMedicalHistory;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientRelation() {
        return patientRelation;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public String getTitle() {
        return title;
    }

    public String getWeight() {
        return weight;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setConditionImages(List<String> conditionImages) {
        this.conditionImages = conditionImages;
    }

    public void setIllnessDescription(String illnessDescription) {
        this.illnessDescription = illnessDescription;
    }

    public void setInquiryType(String inquiryType) {
        this.inquiryType = inquiryType;
    }

    public void setPatientAge(int patientAge) {
        this.patientAge = patientAge;
    }

    public void setPatientAllergies(String patientAllergies) {
        this.patientAllergies = patientAllergies;
    }

    public void setPatientBodyWeight(String patientBodyWeight) {
        this.patientBodyWeight = patientBodyWeight;
    }

    public void setPatientHeight(String patientHeight) {
        this.patientHeight = patientHeight;
    }

    public void setPatientMedicalHistory(String patientMedicalHistory) {
        this.patientMedicalHistory = patientMedicalHistory;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatientRelation(String patientRelation) {
        this.patientRelation = patientRelation;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
