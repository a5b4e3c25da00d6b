/*
 * Serializable account summary: user identity, third-party token, whitelist flag, doctor source
 * and the user's hospitals, each with an id and a name.
 */
package com.torrenix.doctor.module.uc.bean;

import java.io.Serializable;
import java.util.List;

public class HospitalsBean implements Serializable {

    /**
     * A boxed Boolean that may be null, unlike the primitive inWhiteList.
     */
    public Boolean switchVersionPermissions;
    public String userId;
    public String userName;
    public String thirdToken;
    public boolean inWhiteList;
    public int doctorSource;
    public List<HospitalVOSBean> hospitalVOS;

    public boolean isInWhiteList() {
        return inWhiteList;
    }

    public void setInWhiteList(boolean inWhiteList) {
        this.inWhiteList = inWhiteList;
    }

    public static class HospitalVOSBean {

        public String hospitalId;
        public String hospitalName;
    }
}
