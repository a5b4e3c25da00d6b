/*
 * Serializable holder carrying only a laborContract string.
 */
package com.torrenix.doctor2.module.education.bean;

import java.io.Serializable;

public class LabourAgreeInfo implements Serializable {
    public String laborContract;
}
