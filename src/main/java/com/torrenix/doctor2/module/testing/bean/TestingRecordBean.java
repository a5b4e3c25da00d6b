/*
 * A read-only nested shape of the reply. No class here has setters or constructors with arguments,
 * so the fields are filled only by reflection when the reply is parsed. Any field or list the
 * reply lacks stays null.
 */
package com.torrenix.doctor2.module.testing.bean;

import java.util.List;

/**
 * A page of the doctor's test forms (detectionInfo/queryDetectionInfo).
 */
public class TestingRecordBean {
    /**
     * Null when the reply has no data key. An empty page gives an empty list instead.
     */
    private List<DataDTO> data;

    public List<DataDTO> getData() { return data; }

    /**
     * One test form with its patient and doctor. Status, gender and age stay text, so callers
     * compare or parse them as strings.
     */
    public static class DataDTO {
        private String prescriptionSubId;
        private String prescriptionTime;
        private String prescriptionStatus;
        /**
         * The form's details as one string, beside the per-item lists below.
         */
        private String subPrescriptionDetailInfo;
        private String patientId;
        private String patientName;
        private String gender;
        private String age;
        private String userId;
        private String doctorId;
        private String doctorName;
        /**
         * Each entry wraps a single detail string, not separate fields.
         */
        private List<ItemInfoDTO> itemInfo;
        private List<MedicalInfoDTO> medicalInfo;

        public String getPrescriptionSubId() { return prescriptionSubId; }

        public String getPrescriptionTime() { return prescriptionTime; }

        public String getPrescriptionStatus() { return prescriptionStatus; }

        public String getSubPrescriptionDetailInfo() { return subPrescriptionDetailInfo; }

        public String getPatientId() { return patientId; }

        public String getPatientName() { return patientName; }

        public String getGender() { return gender; }

        public String getAge() { return age; }

        public String getUserId() { return userId; }

        public String getDoctorId() { return doctorId; }

        public String getDoctorName() { return doctorName; }

        public List<ItemInfoDTO> getItemInfo() { return itemInfo; }

        public List<MedicalInfoDTO> getMedicalInfo() { return medicalInfo; }

        /**
         * One item of the form, carrying only its detail text.
         */
        public static class ItemInfoDTO {
            private String itemDetailInfo;

            public String getItemDetailInfo() { return itemDetailInfo; }
        }

        /**
         * One medical entry of the form, carrying only its detail text.
         */
        public static class MedicalInfoDTO {
            private String medicalDetailInfo;

            public String getMedicalDetailInfo() { return medicalDetailInfo; }
        }
    }
}
