/*
 * Two serializable login holders: Basic carries the user type with plain and encrypted phone, and
 * CheckPwd carries the password-set flag that checkPasswordSet returns.
 */
package com.torrenix.doctor2.module.auth.bean;

import java.io.Serializable;

public class LoginAuth implements Serializable {
    public static class Basic implements Serializable{
        /**
         * 用户类型
         */
        public int doctorType;
        public String phone;
        public String encryptPhone;
    }

    public static class CheckPwd implements Serializable{
        /**
         * 是否设置密码
         */
        public int isSetPwd;
    }
}
