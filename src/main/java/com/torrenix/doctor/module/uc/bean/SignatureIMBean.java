/*
 * Holds messaging sign-in credentials in two sets. The public set is userId, sdkAppId and
 * userSign. The private set is appId, imUserId and userSig, reached through accessors.
 */
package com.torrenix.doctor.module.uc.bean;

import java.io.Serializable;

public class SignatureIMBean implements Serializable {
    public String userId;

    public long sdkAppId;
    public String userSign;

    /**
     * These private fields are separate from the public ones above, and setting one set leaves the
     * other unchanged.
     */
    private String appId;
    private String imUserId;
    private String userSig;

    public String getAppId() {
        return appId;
    }

    public String getImUserId() {
        return imUserId;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
