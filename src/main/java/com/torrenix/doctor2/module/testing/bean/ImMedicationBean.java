/*
 * Serializable holder of a medication jump target: channel, goods number, prescription detail item
 * id, store id, second-level category and jump type. It has plain getters and setters and no
 * logic, so every field stays null until it is set.
 */
package com.torrenix.doctor2.module.testing.bean;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance be stored in a Bundle or an Intent extra through
 * putSerializable.
 */
public class ImMedicationBean implements Serializable {
    /**
     * 渠道
     */
    private String channel;
    private String goodsNo;
    /**
     * 处方详情id
     */
    private String itemId;
    private String storeId;
    /**
     * 二级目录
     */
    private String twoFrontcategory;
    /**
     * 跳转类型（一级跳转、二级跳转）
     */
    private String categoryType;

    public String getCategoryType() {
        return categoryType;
    }

    public String getChannel() {
        return channel;
    }

    public String getGoodsNo() {
        return goodsNo;
    }

    public String getItemId() {
        return itemId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getTwoFrontcategory() {
        return twoFrontcategory;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setGoodsNo(String goodsNo) {
        this.goodsNo = goodsNo;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setTwoFrontcategory(String twoFrontcategory) {
        this.twoFrontcategory = twoFrontcategory;
    }
}
