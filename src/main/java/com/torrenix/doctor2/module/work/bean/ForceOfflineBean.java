/*
 * Gson maps the JSON key lastForceOffline onto one public boolean, left false when absent.
 */
package com.torrenix.doctor2.module.work.bean;

import com.google.gson.annotations.SerializedName;

public class ForceOfflineBean {
    @SerializedName("lastForceOffline")
    public boolean lastForceOffline;
}
