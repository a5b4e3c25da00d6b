/*
 * Serializable record of the logged-in user: doctor id, identity, OAuth-style tokens, role and
 * department data, and login-state flags. The constants 1 to 3 are the doctor source codes. The
 * only derived values are the null-safe id from getUserId and the messaging id from
 * getUserIdForIM.
 */
package com.torrenix.doctor.module.uc.bean;

import java.io.Serializable;

public class UserBean implements Serializable {

    /**
     * 医生来源（ 1员工医生  2社区医生 3临康认知护理师）
     */
    public static final int DOCTOR_EMPLOY = 1;
    /**
     * 社区医生
     */
    public static final int DOCTOR_COMMUNITY = 2;
    public static final int DOCTOR_LTK_NURSE = 3;
    public static final String TAG = UserBean.class.getSimpleName();

    public long doctorId;
    public boolean hasEnter;
    public long platformUserId;
    public String userId;
    public boolean isInitialPass;
    public String phone;
    public String token;
    public String name;
    public String loginName;
    public String status;
    public String roleId;
    public String businessId;
    public String department;
    public String departmentId;
    private String loginCreatedDate;
    public String accessToken;
    public String refreshToken;
    /**
     * Defaults to "bearer". The six-argument constructor overwrites it with whatever it is passed,
     * null included.
     */
    public String tokenType="bearer";
    public int type;
    public int data;
    public String jti;
    public String checkToken;
    public String customAccessToken;
    public String scope;
    public String roles;
    private Object unionId;
    private boolean isLogin;
    private boolean isNewLogin=false;
    /**
     * Defaults to 1. The no-argument constructor keeps this value and the six-argument one
     * replaces it.
     */
    public int userType=1;
    public int expires_in;

    public long getDoctorId() {
        return doctorId;
    }

    public boolean hasEnter() {
        return hasEnter;
    }

    public void setHasEnter(boolean hasEnter) {
        this.hasEnter = hasEnter;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public String getLoginCreatedDate() {
        return loginCreatedDate;
    }

    public void setLoginCreatedDate(String loginCreatedDate) {
        this.loginCreatedDate = loginCreatedDate;
    }

    public boolean isNewLogin() {
        return isNewLogin;
    }

    public void setNewLogin(boolean newLogin) {
        isNewLogin = newLogin;
    }

    public Object getUnionId() {
        return unionId;
    }

    public void setUnionId(Object unionId) {
        this.unionId = unionId;
    }

    /**
     * Sets only these six fields. All others keep their defaults, for example doctorId 0 and
     * isLogin false.
     */
    public UserBean(int userType, String userId, String phone, String name, String tokenType, String accessToken) {
        this.userType = userType;
        this.tokenType = tokenType;
        this.accessToken = accessToken;
        this.phone = phone;
        this.name = name;
        this.userId= userId;
    }

    public UserBean() {

    }

    /**
     * Returns "" for a null userId, so callers can concatenate or compare the result without a
     * null check.
     */
    public String getUserId() {
        return userId == null ? "" : userId;
    }

    /**
     * Adds a "D" prefix, so userId "42" gives "D42". A null userId gives "" with no prefix.
     */
    public String getUserIdForIM() {
        return userId == null ? "" : "D"+userId;
    }
}
