/*
 * Holds one merchant store as shown in store lists, with an optional list of child stores of the
 * same type. Equality looks at storeId alone. The display name comes from the short name and falls
 * back to the store name. hasBusiness combines the id and that name to tell whether a usable store
 * is bound.
 */
package com.torrenix.doctor.module.main.bean;

import android.text.TextUtils;

import com.torrenix.library.utils.log.Logger;

import java.io.Serializable;
import java.util.List;

/**
 * 商户信息<br/>
 */

public class BusinessInfoBean implements Serializable {
    public static final String TAG = BusinessInfoBean.class.getSimpleName();

    public long businessId;
    public String businessName;
    public long storeId;
    public String storeName;
    public String shortName;
    public String logoUrl;
    public String distance;
    public String longitude;
    public String latitude;
    //1.点击当前商户不执行定位接口 2.点击其他商户需要执行定位
    public int locationState;
    public boolean isLocation=false;
    public boolean isHistory=false;
    public boolean isSelect;
    public boolean activateFlag;
    public String address;
    public String phone;
    public String pinYin;
    public String businessTime;
    public String storeType;
    public String cityName;
    public String county;

    private boolean isAuth;
    /**
     * Child stores use this same type, so the list can nest further levels.
     */
    private List<BusinessInfoBean> child;

    public List<BusinessInfoBean> getChild() {
        return child;
    }

    public void setChild(List<BusinessInfoBean> child) {
        this.child = child;
    }

    @Override
    public boolean equals(Object o) {
        // Two beans with the same storeId are equal whatever their other fields hold; in any other
        // case the result falls back to Object identity, so a bean with a different storeId equals
        // only itself.
        if (o instanceof BusinessInfoBean) {
            BusinessInfoBean businessInfoBean = (BusinessInfoBean) o;
            if (businessInfoBean != null && businessInfoBean.storeId == this.storeId) {
                return true;
            }
        }
        return super.equals(o);
    }

    /**
     * 停用状态对应的服务商为null
     */
    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
        Logger.log("setBusinessName="+businessName);
    }

    public void setAuth(boolean auth) {
        isAuth = auth;
    }

    /**
     * APP首页关联的商户名称，返回简称，没有简称时用店铺名
     */
    public String getBusinessNameStoreName() {
        return getShortName();
    }

    public String getShortName(){
        // An empty or null short name falls back to storeName, e.g. shortName "" with storeName
        // "A" gives "A"; when both are empty, storeName is returned as it is.
        return TextUtils.isEmpty(shortName) ? storeName : shortName;
    }

    public boolean hasBusiness() {
        // True only for a positive storeId with a non-empty display name; storeId 0, or a store
        // with neither a short name nor a store name, counts as no business.
        return storeId > 0 && !TextUtils.isEmpty(getShortName());
    }

    public boolean isAuth() {
        return isAuth;
    }
}
