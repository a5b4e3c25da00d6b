/*
 * A mutable, serializable data holder for chat push identifiers. Each setter stores its argument
 * as given and the matching getter returns it unchanged, with no validation or shared state, so
 * setters can be called in any order.
 */
package com.torrenix.jpush.bean;

import java.io.Serializable;

public class PushChatBean implements Serializable {

    /**
     * groupId  群组ID
     * inquiryId  问诊ID
     * jumpType  跳转指定类型
     * patientUserId  患者用户ID
     * roleId  角色标识
     * roomId  问诊房间号
     * suffererUserId  问诊用户ID
     * weChatId  微信ID
     */

    private long inquiryId;
    /**
     * These seven strings stay null until set. The primitive long inquiryId above starts at 0
     * instead, so an unset inquiry id reads as 0 rather than null.
     */
    private String  jumpType,groupId,patientUserId,roleId,roomId,suffererUserId,weChatId;


    public String getGroupId() {
        return groupId;
    }

    public long getInquiryId() {
        return inquiryId;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getPatientUserId() {
        return patientUserId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSuffererUserId() {
        return suffererUserId;
    }

    public String getWeChatId() {
        return weChatId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Takes a long, whereas PushConsultOrderBean stores its inquiry id as a String.
     */
    public void setInquiryId(long inquiryId) {
        this.inquiryId = inquiryId;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public void setPatientUserId(String patientUserId) {
        this.patientUserId = patientUserId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSuffererUserId(String suffererUserId) {
        this.suffererUserId = suffererUserId;
    }

    public void setWeChatId(String weChatId) {
        this.weChatId = weChatId;
    }
}
