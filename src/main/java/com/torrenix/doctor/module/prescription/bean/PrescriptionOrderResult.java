/*
 * Serializable order data linking user, patient, doctor and store ids with the inquiry,
 * consultation type and service, plus a list of relation entries typed only as Object and a noSign
 * flag.
 */
package com.torrenix.doctor.module.prescription.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 获取处方单结果
 */

public class PrescriptionOrderResult implements Serializable {

   public static final String TAG = "PrescriptionOrder";

   public long userId;
   public long patientId;
   public long doctorId;
   public long storeId;
   public String storeName;
   public int recordId;
   public String patientName;
   public String patientDescription;
   public String inquiryId;

   public int doctorServiceId;
    public int inquirySource;


    public int consultationTypeCode;


    public List<Object> prescriptionRelationDTOS;


    public boolean noSign;
}
