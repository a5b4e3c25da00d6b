/*
 * Mirrors the detail of one prescription as returned by the server. It carries patient and case
 * data, doctor, store and audit fields, and the drugs in three forms. Those forms are a keyed
 * group of drug entries, Chinese-medicine prescriptions with their herb pieces, and western drug
 * entries. The nested types only hold parsed values, and Gson's SerializedName ties the keyed
 * group to its JSON property.
 */
package com.torrenix.doctor.module.main.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PrescriptionDetailInfoBean implements Serializable {

    public long doctorId;
    public int userId;
    public int patientId;
    public int gender;
    public int age;
    public String ageType;
    public String previousHistory;
    public String symptom;
    public String allergyHistory;
    public String allergicHistoryDetail;
    public String diseaseHistoryDetail;
    public String hospitalId;
    public int hospitalName;
    public int recordId;
    public int inquiryDrugDTOS;
    public int businessId;
    public String businessName;
    public int inquirySource;
    public int inquiryType;

    public int diseaseName;
    public int inquiryPeriod;
    public int consultationTypeCode;
    public String consultationTypeName;

    public String createDate;

    public String auditStatusValue;

    public String inquiryMode;

    public String storeName;
    public String doctorRealName;
    public int doctorNo;
    public String headUrl;
    public String patientName;
    public String photoUrl;
    public int patientDescription;
    public int patientPhotoAndDescriptionInfo;

    public int auditStatus;

    public String clinicalTime;
    public String clinicalTimeOrg;
    public String doctorAdvice;
    public String prescriptionType;
    public long storeId;

    /**
     * This is a fixed class, not a Map, so only the one key named by the annotation on drugEntries
     * is read. Entries under any other key are not kept when parsing.
     */
    public PatientDrugMapBean patientDrugMap;
    public List<ChineseDrugDTOListBean> chineseDrugDTOList;
    public List<PatientDrugDTOListBean> patientDrugDTOList;
    public String expiredFlag;
    public String expiredDesc;
    public int draftPrescriptionId;
    public int outDoctorRejectSignReason;
    public int reviewPrescriptionType;

    public int auditUserId;
    public int auditUserName;
    public int auditUserNo;

    public int videoUrl;
    public int patientVideo;

    public int doctorVideo;
    public int doctorPhone;

    public String auditDate;

    public int rejectReason;

    public int height;
    public int weight;
    public int laboratoryId;
    public int laboratoryName;



    public static class PatientDrugMapBean {


        /**
         * Gson fills this list from the JSON property with the given name instead of one named
         * drugEntries.
         */
        @SerializedName("815865724430610091")
        public List<DrugEntryBean> drugEntries;

        /**
         * Has the same fields as PatientDrugDTOListBean plus frequencyCode, but with its own
         * nested disease and diagnosis types.
         */
        public static class DrugEntryBean {

            public DiseaseInfoBean diseaseInfo;
            public int orderId;
            public String dosage;
            public String dosageUnit;
            public String usage;
            public String prescription;
            public String goodsNo;
            public String specification;
            public String manufacturer;
            public String totalDosageUnit;
            public int totalDosage;
            public int expiredFlag;
            public String prescriptionId;
            public String frequency;
            public String diagnosisStr;
            public String drugName;
            public long frequencyCode;
            public List<DiagnosisBean> diagnosis;

            /**
             * Disease details of the prescription; prescriptionNo is a long while the other ids
             * are ints.
             */
            public static class DiseaseInfoBean {

                public int recordId;
                public int diseasesType;
                public int extend;
                public long prescriptionNo;
                public String allergyHistory;
                public String doctorAdvice;
                public String previousHistory;
                public String symptom;
                public String gmtCreate;
                public String diseasesTypeName;
                public String gmtUpdate;
                public int id;
            }

            /**
             * One diagnosis attached to the prescription, linked to it by recordId and
             * prescriptionNo.
             */
            public static class DiagnosisBean {
                public int recordId;
                public long prescriptionNo;
                public String diseaseCode;
                public int createDate;
                public int diseaseId;
                public String diseaseName;
                public int status;
                public int id;
            }
        }
    }

    /**
     * A Chinese-medicine prescription: dosing and usage fields sit at this level, and its herbs
     * are in chineseDrugPiecesDTOList.
     */
    public static class ChineseDrugDTOListBean {

        public int dailyDosage;
        public int diseaseInfo;
        public int totalDosage;
        public String prescriptionId;
        public int expiredFlag;
        public String goodsNo;
        public String usage;
        public String prescription;
        public int diagnosis;
        public String frequency;
        public int recordId;
        public int orderId;
        public String requirement;
        public int paChDrugId;
        public String diagnosisStr;

        public List<ChineseDrugPiecesDTOListBean> chineseDrugPiecesDTOList;

        /**
         * One herb in that prescription, with a numeric value, a unit string and a comment.
         */
        public static class ChineseDrugPiecesDTOListBean {

            public int drugId;
            public String goodsNo;
            public int manufacturer;
            public int value;
            public String drugName;
            public String specification;
            public String unit;
            public String comment;
        }
    }

    /**
     * A western drug entry. Its X types have the same fields as DrugEntryBean's DiseaseInfoBean
     * and DiagnosisBean, but they are separate classes, so moving a value between the two forms
     * needs a field-by-field copy.
     */
    public static class PatientDrugDTOListBean {

        public DiseaseInfoBeanX diseaseInfo;
        public int orderId;
        public String dosage;
        public String dosageUnit;
        public String usage;
        public String prescription;
        public String goodsNo;
        public String specification;
        public String manufacturer;
        public String totalDosageUnit;
        public int totalDosage;
        public int expiredFlag;
        public String drugName;
        public String prescriptionId;
        public String frequency;
        public String diagnosisStr;

        public List<DiagnosisBeanX> diagnosis;

        public static class DiseaseInfoBeanX {
            public int recordId;
            public int diseasesType;
            public int extend;
            public long prescriptionNo;
            public String allergyHistory;
            public String doctorAdvice;
            public String previousHistory;
            public String symptom;
            public String gmtCreate;
            public String diseasesTypeName;
            public String gmtUpdate;
            public int id;
        }

        public static class DiagnosisBeanX {
            public int recordId;
            public long prescriptionNo;
            public String diseaseCode;
            public int createDate;
            public int diseaseId;
            public String diseaseName;
            public int status;
            public int id;
        }
    }

}
