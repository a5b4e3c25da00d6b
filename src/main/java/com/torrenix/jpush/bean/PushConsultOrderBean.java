/*
 * A mutable, serializable data holder for consult-order push fields, all twelve stored as strings.
 * Each setter stores its argument as given and the matching getter returns it, so values pass
 * through with no parsing, checks or required call order.
 */
package com.torrenix.jpush.bean;

import java.io.Serializable;

/**
 * No constructor is declared, so the default one leaves every field null until its setter runs,
 * and a getter on an unset field returns null.
 */
public class PushConsultOrderBean implements Serializable {

    /**
     * groupId  群组ID
     * inquiryId  问诊ID
     * inquiryStatus  问诊状态
     * jumpType  跳转指定类型
     * orderTimeoutTime  订单超时时间
     * roleId  角色标识
     * roomId  问诊房间号
     * serverId  服务用户Id
     * suffererAppletOpenId  就诊用户小程序openId
     * suffererId  就诊用户ID
     * suffererOpenId  就诊用户openId
     * weChatId  微信ID
     */
    private String groupId,inquiryId,inquiryStatus,jumpType,orderTimeoutTime,
            roleId,roomId,serverId,suffererAppletOpenId,suffererId,suffererOpenId,weChatId;

    public String getGroupId() {
        return groupId;
    }

    /**
     * Unlike PushChatBean, the inquiry id here is text. Code that moves it between the two beans
     * has to convert it and handle text that is not a number.
     */
    public String getInquiryId() {
        return inquiryId;
    }

    public String getInquiryStatus() {
        return inquiryStatus;
    }

    public String getJumpType() {
        return jumpType;
    }

    /**
     * The timeout is kept as raw text with no format imposed, so a caller must parse it before
     * treating it as a time.
     */
    public String getOrderTimeoutTime() {
        return orderTimeoutTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getServerId() {
        return serverId;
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

    public String getWeChatId() {
        return weChatId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public void setInquiryStatus(String inquiryStatus) {
        this.inquiryStatus = inquiryStatus;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public void setOrderTimeoutTime(String orderTimeoutTime) {
        this.orderTimeoutTime = orderTimeoutTime;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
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

    public void setWeChatId(String weChatId) {
        this.weChatId = weChatId;
    }
}
