/*
 * Carries one consultation's details: asking user, doctor, order and service ids, price, duration,
 * timeouts, description text and image list, plus the before-prefixed creation time and medication
 * id. Every getter returns its field as stored, and every setter overwrites it without validation.
 * Unset strings, the Date and the list are therefore null, and unset numbers are 0. Times are
 * mixed: orderCreateTime and beforeCreatedTime are Strings while orderTimeOut is a java.util.Date,
 * so callers must format or parse them differently.
 */
package com.torrenix.doctor2.module.work.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 接诊问诊描述
 */
public class ConsultDescribeBean implements Serializable {

    /**
     * Kept as a String, so no date parsing happens here and its format is whatever the setter was
     * given.
     */
    private String beforeCreatedTime;
    private String beforeMedicationId;
    private String description;
    private String doctorId;
    private String doctorName;
    private String groupId;
    /**
     * Stored as an int with no unit attached here; 0 stands both for a real zero and for never
     * set.
     */
    private int inquiryDuration;
    /**
     * A double, so amounts such as 0.1 are stored as binary approximations. Adding several prices
     * can drift by tiny fractions, which matters if exact cents are compared.
     */
    private double inquiryPrice;
    private String inquiryType;
    /**
     * Age is an int here, while ConversationItemBean.ConversationItemInfo keeps its age as a
     * String, so code copying between them must convert.
     */
    private int inquiryUserAge;
    private String inquiryUserId;
    private String inquiryUserName;
    private String inquiryUserSex;
    private String medicationId;
    private String orderCreateTime;
    private String orderId;
    /**
     * A mutable Date; getOrderTimeOut hands back this same instance, so changing it from outside
     * changes this bean too.
     */
    private Date orderTimeOut;
    /**
     * Stored separately from orderTimeOut; nothing here keeps the two consistent.
     */
    private int orderTimeOutDuration;
    private String rp;
    private String serverId;
    private String serverStatus;
    private String serviceType;
    private String suffererId;
    /**
     * Stays null until setDescriptionImages is called. The getter returns the stored list itself,
     * so callers should check for null, and any edits they make go into this bean.
     */
    private List<String> descriptionImages;

    public String getBeforeCreatedTime() {
        return beforeCreatedTime;
    }

    public String getBeforeMedicationId() {
        return beforeMedicationId;
    }

    public String getDescription() {
        return description;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getInquiryDuration() {
        return inquiryDuration;
    }

    public double getInquiryPrice() {
        return inquiryPrice;
    }

    public String getInquiryType() {
        return inquiryType;
    }

    public int getInquiryUserAge() {
        return inquiryUserAge;
    }

    public String getInquiryUserId() {
        return inquiryUserId;
    }

    public String getInquiryUserName() {
        return inquiryUserName;
    }

    public String getInquiryUserSex() {
        return inquiryUserSex;
    }

    public String getMedicationId() {
        return medicationId;
    }

    public String getOrderCreateTime() {
        return orderCreateTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public Date getOrderTimeOut() {
        return orderTimeOut;
    }

    public int getOrderTimeOutDuration() {
        return orderTimeOutDuration;
    }

    public String getRp() {
        return rp;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerStatus() {
        return serverStatus;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getSuffererId() {
        return suffererId;
    }

    public List<String> getDescriptionImages() {
        return descriptionImages;
    }

    public void setBeforeCreatedTime(String beforeCreatedTime) {
        this.beforeCreatedTime = beforeCreatedTime;
    }

    public void setBeforeMedicationId(String beforeMedicationId) {
        this.beforeMedicationId = beforeMedicationId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setInquiryDuration(int inquiryDuration) {
        this.inquiryDuration = inquiryDuration;
    }

    public void setInquiryPrice(double inquiryPrice) {
        this.inquiryPrice = inquiryPrice;
    }

    public void setInquiryType(String inquiryType) {
        this.inquiryType = inquiryType;
    }

    public void setInquiryUserAge(int inquiryUserAge) {
        this.inquiryUserAge = inquiryUserAge;
    }

    public void setInquiryUserId(String inquiryUserId) {
        this.inquiryUserId = inquiryUserId;
    }

    public void setInquiryUserName(String inquiryUserName) {
        this.inquiryUserName = inquiryUserName;
    }

    public void setInquiryUserSex(String inquiryUserSex) {
        this.inquiryUserSex = inquiryUserSex;
    }

    public void setMedicationId(String medicationId) {
        this.medicationId = medicationId;
    }

    public void setOrderCreateTime(String orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderTimeOut(Date orderTimeOut) {
        this.orderTimeOut = orderTimeOut;
    }

    public void setOrderTimeOutDuration(int orderTimeOutDuration) {
        this.orderTimeOutDuration = orderTimeOutDuration;
    }

    public void setRp(String rp) {
        this.rp = rp;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerStatus(String serverStatus) {
        this.serverStatus = serverStatus;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setSuffererId(String suffererId) {
        this.suffererId = suffererId;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list show up here.
     */
    public void setDescriptionImages(List<String> descriptionImages) {
        this.descriptionImages = descriptionImages;
    }
}
