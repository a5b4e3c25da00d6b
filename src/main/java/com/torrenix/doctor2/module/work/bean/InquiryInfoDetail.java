/*
 * Serializable record of one inquiry order: doctor details, patient and sufferer identifiers,
 * price, status flags, message preview and timing. It holds data only; getters return fields
 * unchanged and setters overwrite them, so no field is derived from or checked against another.
 * Timing comes in pairs, a long count next to a Date for both the order and the service timeout,
 * and the class never converts between the two forms.
 */
package com.torrenix.doctor2.module.work.bean;

import java.io.Serializable;
import java.util.Date;

public class InquiryInfoDetail implements Serializable {
    private String conditionDescription;
    private String doctorId;//医生id
    private String doctorImage;//医生头像
    private String doctorJobTitle;//医生职称
    private String doctorName;
    /**
     * Date is mutable and is stored and returned by reference, so a caller that calls setTime on
     * the value from getEndTime changes this object as well; the same holds for the two timeout
     * Dates.
     */
    private Date endTime;//订单结束时间
    /**
     * Yes/no facts such as firstOrder, toBeRepliedFlag and usableFlag are Strings, not booleans,
     * and nothing here defines which text means true, so callers compare text and must allow for
     * null.
     */
    private String firstOrder;//是否订单首次建立
    private String groupId;//群组ID
    /**
     * An int that defaults to 0, so an id that was never set cannot be told apart from a real 0.
     */
    private int id;
    /**
     * Held as an int, so fractional amounts cannot be stored; an unset price reads as 0.
     */
    private int inquiryPrice;//问诊金额
    private String inquiryStatus;//问诊状态
    private String inquiryType;//问诊类型
    /**
     * Defaults to 0 when unset, which looks the same as a real age of 0.
     */
    private int inquiryUserAge;//病患年龄
    private String inquiryUserId;//患者ID
    private String inquiryUserName;//病患姓名
    private String inquiryUserSex;//病患性别
    private String messageContext;//消息内容
    /**
     * Kept as text, unlike the Date fields, so nothing here parses or orders it by time.
     */
    private String messageTime;//消息的时间
    /**
     * orderOutTime and orderTimeoutTime are set separately; changing one leaves the other as it
     * was.
     */
    private long orderOutTime;//超时倒计时
    private Date orderTimeoutTime;//订单超时时间
    private String relationshipType;//自己与被问诊人的关系类型
    private String serverId;//服务ID
    /**
     * Shares its existing label with serviceTimeoutTime but is a long rather than a Date, matching
     * the orderOutTime/orderTimeoutTime pair; both are set independently.
     */
    private long serviceOutTime;//服务超时时间
    private Date serviceTimeoutTime;//服务超时时间
    private String suffererAppletOpenId;//患方小程序ID
    private String suffererId;//患方ID
    private String suffererOpenId;//患方OpenId
    private String suffererUnionId;//患方UnionId
    private String toBeRepliedFlag;//是否待回复

    private String usableFlag;//数据是否有效

    public String getConditionDescription() {
        return conditionDescription;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorImage() {
        return doctorImage;
    }

    public String getDoctorJobTitle() {
        return doctorJobTitle;
    }

    public String getDoctorName() {
        return doctorName;
    }

    /**
     * Returns the stored Date itself, not a copy, and may return null.
     */
    public Date getEndTime() {
        return endTime;
    }

    public String getFirstOrder() {
        return firstOrder;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getId() {
        return id;
    }

    public int getInquiryPrice() {
        return inquiryPrice;
    }

    public String getInquiryStatus() {
        return inquiryStatus;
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

    public String getMessageContext() {
        return messageContext;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public long getOrderOutTime() {
        return orderOutTime;
    }

    public Date getOrderTimeoutTime() {
        return orderTimeoutTime;
    }

    public String getRelationshipType() {
        return relationshipType;
    }

    public String getServerId() {
        return serverId;
    }

    public long getServiceOutTime() {
        return serviceOutTime;
    }

    public Date getServiceTimeoutTime() {
        return serviceTimeoutTime;
    }

    public String getSuffererAppletOpenId() {
        return suffererAppletOpenId;
    }

    public String getSuffererId() {
        return suffererId;
    }

    public String getSuffererOpenId() {
        return suffererOpenId;
    }

    public String getSuffererUnionId() {
        return suffererUnionId;
    }

    public String getToBeRepliedFlag() {
        return toBeRepliedFlag;
    }

    public String getUsableFlag() {
        return usableFlag;
    }

    public void setConditionDescription(String conditionDescription) {
        this.conditionDescription = conditionDescription;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorImage(String doctorImage) {
        this.doctorImage = doctorImage;
    }

    public void setDoctorJobTitle(String doctorJobTitle) {
        this.doctorJobTitle = doctorJobTitle;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    /**
     * Keeps the caller's Date reference, so later changes made to that Date through the caller
     * show up here.
     */
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setFirstOrder(String firstOrder) {
        this.firstOrder = firstOrder;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInquiryPrice(int inquiryPrice) {
        this.inquiryPrice = inquiryPrice;
    }

    public void setInquiryStatus(String inquiryStatus) {
        this.inquiryStatus = inquiryStatus;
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

    public void setMessageContext(String messageContext) {
        this.messageContext = messageContext;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public void setOrderOutTime(long orderOutTime) {
        this.orderOutTime = orderOutTime;
    }

    public void setOrderTimeoutTime(Date orderTimeoutTime) {
        this.orderTimeoutTime = orderTimeoutTime;
    }

    public void setRelationshipType(String relationshipType) {
        this.relationshipType = relationshipType;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServiceOutTime(long serviceOutTime) {
        this.serviceOutTime = serviceOutTime;
    }

    public void setServiceTimeoutTime(Date serviceTimeoutTime) {
        this.serviceTimeoutTime = serviceTimeoutTime;
    }

    public void setSuffererAppletOpenId(String suffererAppletOpenId) {
        this.suffererAppletOpenId = suffererAppletOpenId;
    }

    public void setSuffererId(String suffererId) {
        this.suffererId = suffererId;
    }

    public void setSuffererOpenId(String suffererOpenId) {
        this.suffererOpenId = suffererOpenId;
    }

    public void setSuffererUnionId(String suffererUnionId) {
        this.suffererUnionId = suffererUnionId;
    }

    public void setToBeRepliedFlag(String toBeRepliedFlag) {
        this.toBeRepliedFlag = toBeRepliedFlag;
    }

    public void setUsableFlag(String usableFlag) {
        this.usableFlag = usableFlag;
    }
}
