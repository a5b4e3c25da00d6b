/*
 * Holds the inquiry details carried by a chat message: the patient's profile, histories and
 * description, a report id and address, and a nested list of prescribed drugs with amount,
 * specification and dosage unit. Every class here implements Serializable, so the whole object,
 * including each nested drug entry, can pass through Java serialization. Fields are public and set
 * directly, with no checks.
 */
package com.torrenix.doctor.module.chat.bean;

import java.io.Serializable;
import java.util.List;

public class ChatInquiryMessageResult implements Serializable {
    public final static String TAG = ChatInquiryMessageResult.class.getSimpleName();

    public int age;
    public String ageType;
    public String allergicHistoryDetail;
    public int consultationTypeCode;
    public String diseaseHistoryDetail;
    public int gender;
    public int hasIdCard;
    public int idCardAuth;
    public InquiryDrugDTOSBean inquiryDrugDTOS;
    public int inquiryReportId;
    public String inquiryReportUrl;
    public int month;
    public String patientDescription;
    public String patientName;
    public String photoUrl;

    /**
     * Wraps the drug list one level below the result; drugList stays null until something assigns
     * it.
     */
    public static class InquiryDrugDTOSBean implements Serializable {
        public List<DrugListBean> drugList;

        public static class DrugListBean implements Serializable {
            public int amount;
            public String drugName;
            public String specification;
            public String totalDosageUnit;
        }
    }
}
