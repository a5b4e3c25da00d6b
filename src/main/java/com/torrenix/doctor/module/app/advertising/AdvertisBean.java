/*
 * Holds one ad record that the managers persist and read back whole. Two records are equal when
 * their detailId and businessId both match. A record counts as usable only when it has an image
 * URL. A new record starts with hasShow true and isLifeShow false.
 */
package com.torrenix.doctor.module.app.advertising;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class AdvertisBean implements Serializable {
    public String activityName;
    public String activityDesc;
    public long detailId;
    public long businessId;
    public String activityImgUrl;
    public String activitySkipType;
    public String skipUrl;
    public String firstBeginTime;
    public int countDown=3;

    public boolean hasShow = true;
    public boolean isLifeShow = false;

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof AdvertisBean) {
            AdvertisBean temp = (AdvertisBean) obj;
            if (temp != null &&
                    temp.detailId == detailId && temp.businessId == businessId) {
                return true;
            }
        }
        // When the ids differ, this falls back to Object.equals, so only the very same instance
        // still matches.
        return super.equals(obj);
    }

    public boolean isHasShow() {
        return hasShow;
    }

    public void setHasShow(boolean hasShow) {
        this.hasShow = hasShow;
    }

    public boolean isValid() {//是否有效
        return !TextUtils.isEmpty(activityImgUrl);
    }
}
