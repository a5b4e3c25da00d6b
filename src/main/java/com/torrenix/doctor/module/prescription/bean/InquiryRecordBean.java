/*
 * Serializable record of one consultation, joining patient and doctor ids, names, title and head
 * image URL with the consultation type code and name.
 */
package com.torrenix.doctor.module.prescription.bean;

import java.io.Serializable;

public class InquiryRecordBean implements Serializable {

    public long patientId;
    public long userId;

    public int consultationTypeCode;
    public String consultationTypeName;
    public String clinicalTime;
    public String laboratoryName;

    public String doctorName;
    public String professionalTitle;
    public String patientName;
    public String headUrl;

    public int recordId;
}
