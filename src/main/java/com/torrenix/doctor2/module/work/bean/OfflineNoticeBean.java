/*
 * Gson fills one public boolean from the JSON key allow; false when absent.
 */
package com.torrenix.doctor2.module.work.bean;

import com.google.gson.annotations.SerializedName;

public class OfflineNoticeBean {
    // 是否允许
    @SerializedName("allow")
    public boolean allow;
}
