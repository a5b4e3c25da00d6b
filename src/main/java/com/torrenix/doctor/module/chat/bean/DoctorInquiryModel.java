/*
 * Carries one inquiry as HTTP parameters: the patient's profile, order and store references,
 * diagnoses, refusal reasons, and both patent and Chinese prescription lists. Helper methods walk
 * the prescription lists to collect drug names, and getDrugNameJson turns such a list into
 * numbered lines. hasInquiry tells whether any prescription exists, and setDoctorSent only ever
 * raises its flag.
 */
package com.torrenix.doctor.module.chat.bean;

import com.torrenix.doctor.module.main.bean.InquiryQueueResult;
import com.torrenix.doctor.module.main.bean.PatientInfoBean;
import com.torrenix.doctor.module.main.bean.RefuseReasonSelectBean;
import com.torrenix.library.http.model.HttpParam;
import com.torrenix.library.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DoctorInquiryModel extends HttpParam {
    public final static String TAG = DoctorInquiryModel.class.getSimpleName();

    public int ageType = 0;
    public int age;
    public String allergicHistoryDetail;
    /**
     * May be null; the drug-name helpers check it with CollectionUtils before iterating.
     */
    public List<ChinesePrescriptionBean> chinesePrescriptionList;

    public List<DoctorInquiryDiagnosisBean> diagnosis;
    public String diseaseHistoryDetail;
    public int doctorServiceId;
    public int gender;
    public String inquiryBizType;
    public String inquiryId;
    public List<RefuseReasonSelectBean> inquiryRefuseList;
    public int inquirySource;
    public int month;
    public String orderId;
    public int orderSource;
    public List<PatentPrescriptionBean> patentPrescriptionList;
    public String patientDescription;
    public long patientUserId;
    public String phoneNo;
    public String photoUrl;
    public int inquiryType = 1; //问诊类型
    public boolean isMinLian;
    public int modle = 1;
    public HashMap<String, String> channelInfo;
    public List<String> symptomImgList;
    public int weight;
    public int height;
    public String patientId;
    public long businessId;
    public String businessName;
    public String patientName;
    public boolean isNull = false;
    public long doctorId;
    public long recordId;
    public boolean isConfirmedPrescription = false;
    public boolean isEdit;

    public long roomId; //问诊id
    public long storeId; //门店id

    public String storeName;

    public String storePhoneNo;

    public PatientInfoBean locPatientInfoBean;

    public boolean doctorSent;

    public boolean showAddAlert = true;

    public InquiryQueueResult.ChatWaitingListBean locChatItem;

    public String source;

    public boolean isAutoGenerate;

    public int inquiryConsultationType;

    public boolean tcmEffGray;

    public String priceType;

    /**
     * Collects every drug name, patent prescriptions first and then Chinese ones, each in list
     * order. A null name is added as null, and when there are no drugs the result is an empty
     * list.
     */
    public List<String> getAllDrugName() {
        List<String> strings = new ArrayList<>();
        if (!CollectionUtils.isEmpty(patentPrescriptionList)) {
            for (int i = 0; i < patentPrescriptionList.size(); i++) {
                PatentPrescriptionBean pre = patentPrescriptionList.get(i);
                List<PatentPrescriptionBean.PatentDrugListBean> preDrugList = pre.getPatentDrugList();
                if (!CollectionUtils.isEmpty(preDrugList)) {
                    for (PatentPrescriptionBean.PatentDrugListBean patentDrugListBean : preDrugList) {
                        strings.add(patentDrugListBean.drugName);
                    }
                }
            }
        }
        if (!CollectionUtils.isEmpty(chinesePrescriptionList)) {
            for (int i = 0; i < chinesePrescriptionList.size(); i++) {
                ChinesePrescriptionBean pre = chinesePrescriptionList.get(i);
                // getDecoctionPiecesList creates an empty list on a prescription that has none, so
                // this read can change the bean.
                List<ChinesePrescriptionBean.DecoctionPiecesListBean> preDrugList = pre.getDecoctionPiecesList();
                if (!CollectionUtils.isEmpty(preDrugList)) {
                    for (ChinesePrescriptionBean.DecoctionPiecesListBean decoctionPiecesListBean : preDrugList) {
                        strings.add(decoctionPiecesListBean.drugName);
                    }
                }
            }
        }
        return strings;
    }

    /**
     * Names of one Chinese prescription in line order; the argument must not be null, because its
     * getter is called directly.
     */
    public List<String> getCNDrugName(ChinesePrescriptionBean chinesePrescription) {
        List<String> strings = new ArrayList<>();
        List<ChinesePrescriptionBean.DecoctionPiecesListBean> preDrugList = chinesePrescription.getDecoctionPiecesList();
        if (!CollectionUtils.isEmpty(preDrugList)) {
            for (ChinesePrescriptionBean.DecoctionPiecesListBean decoctionPiecesListBean : preDrugList) {
                strings.add(decoctionPiecesListBean.drugName);
            }
        }
        return strings;
    }

    /**
     * Names of one patent prescription; a null or empty drug list gives an empty result.
     */
    public List<String> getPatentDrugName(PatentPrescriptionBean chinesePrescription) {
        List<String> strings = new ArrayList<>();
        List<PatentPrescriptionBean.PatentDrugListBean> preDrugList = chinesePrescription.getPatentDrugList();
        if (!CollectionUtils.isEmpty(preDrugList)) {
            for (PatentPrescriptionBean.PatentDrugListBean patentDrugListBean : preDrugList) {
                strings.add(patentDrugListBean.drugName);
            }
        }
        return strings;
    }

    /**
     * Numbers each name from 1 and puts a newline between entries but not after the last; e.g. [A,
     * B] gives 1.A, a line break, then 2.B. An empty list gives an empty string.
     */
    public static String getDrugNameJson(List<String> lists) {
        StringBuilder sb = new StringBuilder();
        int size = lists.size();
        for (int i = 0; i < size; i++) {
            sb.append(i + 1).append(".").append(lists.get(i));
            if (i != size - 1)
                sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * 判断是否有中/西处方
     */
    public boolean hasInquiry() {
        // True when either prescription list is non-empty; null and empty lists count the same.
        return !CollectionUtils.isEmpty(patentPrescriptionList) || !CollectionUtils.isEmpty(chinesePrescriptionList);
    }

    /**
     * 表明该问诊是否被咨询过
     */
    public void setDoctorSent(boolean doctorSent) {
        // A false argument is ignored, so once the flag is true it stays true for this object.
        if (doctorSent) {
            this.doctorSent = true;
        }
    }
}
