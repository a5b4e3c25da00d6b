/*
 * Builds inquiry forms from a prescription order plus patient info and keeps them only in memory,
 * keyed by the record id as a string, with no storage behind the map. create fills and stores a
 * form, and get returns it, or null if create was never called for that record on this instance.
 */
package com.torrenix.doctor.module.chat.bean;

import com.torrenix.doctor.module.main.bean.PatientInfoBean;
import com.torrenix.doctor.module.prescription.bean.PrescriptionOrderResult;

import java.util.ArrayList;
import java.util.HashMap;

public class InquiryFormRecordManager {

    private static InquiryFormRecordManager mInstance = null;
    public static InquiryFormRecordManager getInstance(){
        if (mInstance == null){
            synchronized (InquiryFormRecordManager.class){
                if (mInstance == null){
                    mInstance = new InquiryFormRecordManager();
                }
            }
        }
        return mInstance;
    }

    private HashMap<String,DoctorInquiryModel> list = new HashMap<>();


    public DoctorInquiryModel create(PrescriptionOrderResult prescriptionOrderResult,PatientInfoBean patientInfoBean){
        DoctorInquiryModel model = new DoctorInquiryModel();
        model.doctorId = prescriptionOrderResult.doctorId;
        // The service id is fixed at 1 here rather than read from the order.
        model.doctorServiceId = 1;
        model.gender = patientInfoBean.sex;
        model.inquiryConsultationType = prescriptionOrderResult.consultationTypeCode;
        model.patientId = prescriptionOrderResult.patientId > 0 ? prescriptionOrderResult.patientId + "" : null;
        model.patientName = patientInfoBean.name;
        model.inquiryId = prescriptionOrderResult.inquiryId;
        model.phoneNo = patientInfoBean.phoneNo;
        model.recordId = prescriptionOrderResult.recordId;
        // The room id is filled from the order's record id.
        model.roomId = prescriptionOrderResult.recordId;
        model.storeId = prescriptionOrderResult.storeId;
        model.storeName = prescriptionOrderResult.storeName;

        model.patientUserId = patientInfoBean.patientUserId;
        model.age = patientInfoBean.age;
        model.month = patientInfoBean.month;
        model.patientDescription = patientInfoBean.patientDescription;
        model.height = patientInfoBean.height;
        model.weight = patientInfoBean.weight;

        model.allergicHistoryDetail = patientInfoBean.allergicHistoryDetail;
        model.diseaseHistoryDetail = patientInfoBean.diseaseHistoryDetail;

        model.symptomImgList = patientInfoBean.symptomImgList;

        //诊断默认值无
        model.diagnosis = new ArrayList<>();
        // Uses the same default as the chat form: one diagnosis with no disease id.
        DoctorInquiryDiagnosisBean bean = new DoctorInquiryDiagnosisBean();
        bean.diseaseId = null;
        bean.diseaseName = "无";
        model.diagnosis.add(bean);

        // A second create for the same record replaces the earlier form.
        list.put(String.valueOf(prescriptionOrderResult.recordId),model);

        return model;
    }

    public DoctorInquiryModel get(long recordId){
        return list.get(String.valueOf(recordId));
    }

}
