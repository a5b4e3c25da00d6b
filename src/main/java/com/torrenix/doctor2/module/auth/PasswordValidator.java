/*
 * Checks a password and its confirmation, returning the first failing rule's message, or null when
 * every rule passes.
 */
package com.torrenix.doctor2.module.auth;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PasswordValidator {
    /**
     * Each negative lookahead rejects a password drawn from only two character classes, so at
     * least three of upper case, lower case, digits and non-word symbols are needed: "abcdefg1"
     * fails and "Abcdefg1" passes.
     */
    private static Pattern PASSWORD_PATTERN = Pattern.compile("^(?![A-Za-z]+$)(?![A-Z\\d]+$)(?![A-Z\\W]+$)(?![a-z\\d]+$)(?![a-z\\W]+$)(?![\\d\\W]+$)\\S{8,}$");

    public static String validate(String password, String confirmPassword) {
        // 校验密码
        if (TextUtils.isEmpty(password)) {
            return ("请输入密码");
        } else if (password.length() > 20 || password.length() < 8) {
            return ("请输入8-20位密码");
        } else {
            if (!PASSWORD_PATTERN.matcher(password).matches()) {
                return ("密码必须包含数字、大小写字母或符号至少3种");
            } else if (!TextUtils.equals(password, confirmPassword)) {
                return ("两次输入的密码不一致");
            }
        }
        return null;
    }
}
