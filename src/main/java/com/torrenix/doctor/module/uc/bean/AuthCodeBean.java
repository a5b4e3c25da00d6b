/*
 * Serializable reply holder with a success flag, a reason and a message.
 */
package com.torrenix.doctor.module.uc.bean;

import java.io.Serializable;

public class AuthCodeBean implements Serializable {
    public boolean success;
    public String reason;
    public String message;
}
