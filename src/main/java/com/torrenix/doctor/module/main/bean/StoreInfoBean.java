/*
 * Serializable set of public fields naming a store, its owning business and the store phone
 * number.
 */
package com.torrenix.doctor.module.main.bean;

import java.io.Serializable;

/**
 * 门店机构信息
 *
 */
public class StoreInfoBean implements Serializable {

    public long storeId; // 门店ID
    public String storeName; // 门店名称
    public long businessId; // 机构ID
    public String businessName; // 机构公司名称
    public String storePhoneNo; // 门店电话

}
