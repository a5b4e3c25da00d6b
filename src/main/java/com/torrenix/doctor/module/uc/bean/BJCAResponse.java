/*
 * Serializable reply holder with a status string and a message, and no logic.
 */
package com.torrenix.doctor.module.uc.bean;

import java.io.Serializable;

public class BJCAResponse implements Serializable {
    public String status;
    public String message;
}
