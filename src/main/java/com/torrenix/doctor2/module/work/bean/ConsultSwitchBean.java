/*
 * Holds three service flags, for graphic, phone and video consultation, as Strings, plus a Date
 * timeout. The accessors store and return values unchanged, so any flag never set is null.
 */
package com.torrenix.doctor2.module.work.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 问诊开关接口返回数据
 */

public class ConsultSwitchBean implements Serializable {

    private String graphicServicesFlag;//图文
    private String phoneServiceFlag;//电话
    /**
     * The Date is returned by reference, so a caller that modifies it alters this bean's value.
     */
    private Date serverTimeOut;
    private String videoServiceFlag;//视频

    public String getGraphicServicesFlag() {
        return graphicServicesFlag;
    }

    public String getPhoneServiceFlag() {
        return phoneServiceFlag;
    }

    public Date getServerTimeOut() {
        return serverTimeOut;
    }

    public String getVideoServiceFlag() {
        return videoServiceFlag;
    }

    public void setGraphicServicesFlag(String graphicServicesFlag) {
        this.graphicServicesFlag = graphicServicesFlag;
    }

    public void setPhoneServiceFlag(String phoneServiceFlag) {
        this.phoneServiceFlag = phoneServiceFlag;
    }

    public void setServerTimeOut(Date serverTimeOut) {
        this.serverTimeOut = serverTimeOut;
    }

    public void setVideoServiceFlag(String videoServiceFlag) {
        this.videoServiceFlag = videoServiceFlag;
    }
}
