/*
 * Serializable diagnosis entry whose name starts non-null, paired with an id.
 */
package com.torrenix.doctor.module.chat.bean;

import java.io.Serializable;

public class DoctorInquiryDiagnosisBean implements Serializable {
    /**
     * 名称
     */
    public String diseaseName = "无";
    /**
     * id
     */
    public String diseaseId;
}
