/*
 * Serializable set of public fields describing a consultation record: ids, patient, doctor,
 * clinical date and time, store, and patient age and gender. NotYetSignatureFragment receives its
 * page results as a list of these.
 */
package com.torrenix.doctor.module.main.bean;

import java.io.Serializable;

public class RelatedSignatureBean implements Serializable {
    public long recordId;
    public String outRecordUniqueId;
    public Integer consultationTypeCode;
    public long patientId;
    public String patientName;
    public long doctorId;
    public String doctorName;
    public long userId;
    public String clinicalDate;
    public String clinicalTime;
    public Object outDoctorSignStatus;
    public String clinicalTimeStr;
    public long storeId;
    public Integer orderSource;
    public int age;
    public String ageType;
    public int gender;
}
