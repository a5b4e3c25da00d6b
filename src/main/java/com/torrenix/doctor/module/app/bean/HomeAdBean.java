/*
 * Serializable home-page ad record made of private fields with plain getters and setters.
 * AdvertisingManager reads and writes it as one object under the home key and caches the last one
 * it loaded or saved. No method here validates or changes a value on its way in or out.
 */
package com.torrenix.doctor.module.app.bean;

import java.io.Serializable;

public class HomeAdBean implements Serializable {

    /**
     * Primitive fields such as this one read 0 when a record never set them, while String fields
     * read null. The getters return these values unchanged.
     */
    private int countdown;
    private String description;
    private String floorId;
    private String floorName;
    private int id;
    private String positionContext;
    private int positionFlag;
    private String positionFrequency;
    private String positionId;
    private String positionImage;
    private int positionIndex;
    private String positionLink;
    private int positionState;
    private String positionText;
    private String positionTextDesc;
    private String updateTime;

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPositionContext() {
        return positionContext;
    }

    public void setPositionContext(String positionContext) {
        this.positionContext = positionContext;
    }

    public int getPositionFlag() {
        return positionFlag;
    }

    public void setPositionFlag(int positionFlag) {
        this.positionFlag = positionFlag;
    }

    public String getPositionFrequency() {
        return positionFrequency;
    }

    public void setPositionFrequency(String positionFrequency) {
        this.positionFrequency = positionFrequency;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionImage() {
        return positionImage;
    }

    public void setPositionImage(String positionImage) {
        this.positionImage = positionImage;
    }

    public int getPositionIndex() {
        return positionIndex;
    }

    public void setPositionIndex(int positionIndex) {
        this.positionIndex = positionIndex;
    }

    public String getPositionLink() {
        return positionLink;
    }

    public void setPositionLink(String positionLink) {
        this.positionLink = positionLink;
    }

    public int getPositionState() {
        return positionState;
    }

    public void setPositionState(int positionState) {
        this.positionState = positionState;
    }

    public String getPositionText() {
        return positionText;
    }

    public void setPositionText(String positionText) {
        this.positionText = positionText;
    }

    public String getPositionTextDesc() {
        return positionTextDesc;
    }

    public void setPositionTextDesc(String positionTextDesc) {
        this.positionTextDesc = positionTextDesc;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
