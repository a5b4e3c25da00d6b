/*
 * Pairs a prescription id, kept as a string, with a display name.
 */
package com.torrenix.doctor.module.prescription.bean;

import java.io.Serializable;

public class PrescriptionRecordBean implements Serializable {

    public String prescriptionId;
    public String displayName;

}
