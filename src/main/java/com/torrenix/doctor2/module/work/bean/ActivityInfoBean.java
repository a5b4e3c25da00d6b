/*
 * Holds one activity slot's display data: image, link, title, text, state, position index and
 * start and end times. Values are only read and written through plain accessors, with no checks or
 * conversion. The single constructor takes just the image and link. A freshly built object
 * therefore has null title, text and state, and zero index and times, until the setters run.
 * Because it is Serializable, it can be passed whole wherever Java serialization is used.
 */
package com.torrenix.doctor2.module.work.bean;

import java.io.Serializable;

/**
 * Declaring a two-argument constructor means Java generates no no-argument one, so every caller
 * must supply the image and link strings.
 */
public class ActivityInfoBean implements Serializable{
    /**
     * Times are held as int, so values above 2147483647 cannot be stored. 0 is also what an object
     * carries before setEndTime or setStartTime runs.
     */
    private int endTime;//活动结束时间
    private String positionImage;//活动图片地址
    private int positionIndex;//活动位置索引
    private String positionLink;//活动跳转链接
    private String positionState;//活动状态
    private String positionText;//活动描述
    private String  positionTitle;//活动标题
    private int startTime;//活动开始时间

    public ActivityInfoBean(String positionImage, String positionLink) {
        this.positionImage = positionImage;
        this.positionLink = positionLink;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getPositionImage() {
        return positionImage;
    }

    public int getPositionIndex() {
        return positionIndex;
    }

    public String getPositionLink() {
        return positionLink;
    }

    public String getPositionState() {
        return positionState;
    }

    public String getPositionText() {
        return positionText;
    }

    public String getPositionTitle() {
        return positionTitle;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setPositionImage(String positionImage) {
        this.positionImage = positionImage;
    }

    public void setPositionIndex(int positionIndex) {
        this.positionIndex = positionIndex;
    }

    public void setPositionLink(String positionLink) {
        this.positionLink = positionLink;
    }

    public void setPositionState(String positionState) {
        this.positionState = positionState;
    }

    public void setPositionText(String positionText) {
        this.positionText = positionText;
    }

    public void setPositionTitle(String positionTitle) {
        this.positionTitle = positionTitle;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }
}
