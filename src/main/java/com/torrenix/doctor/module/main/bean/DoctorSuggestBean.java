/*
 * A doctor's advice entry: a label, the advice text, and whether it came from a record.
 */
package com.torrenix.doctor.module.main.bean;

import java.io.Serializable;

/**
 * 医生建议
 */

public class DoctorSuggestBean implements Serializable {

    public String label;
    public String suggest;
    public boolean fromRecord;
}
