/*
 * Carries a consultation's patient, store and doctor details together with the prescriptions
 * written for it. The prescriptions are split into western and Chinese-medicine lists, plus
 * string-keyed drug maps for each. getDrugDTOList merges the two prescription lists into one
 * ordered list for display and labels each entry with its kind and its position within that kind.
 */
package com.torrenix.doctor.module.main.bean;

import com.torrenix.doctor.module.chat.bean.ChatInquiryMessageResult;
import com.torrenix.library.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 处方患者和药品信息
 */

public class DiagnosisPatientInfoBean implements Serializable {
    public final static String TAG = DiagnosisPatientInfoBean.class.getSimpleName();

    /**
     * 就诊记录id
     */
    public long recordId;
    /**
     * 就诊订单id
     */
    public long orderId;
    /**
     * 医生id
     */
    public long doctorId;
    /**
     * 患者id
     */
    public long patientId;
    /**
     * 患者名称
     */
    public String patientName;
    /**
     * 患者性别
     */
    public int gender;
    /**
     * 患者状况
     */
    public String patientDescription;

    /**
     * 患者头像
     */
    public String headUrl;
    /**
     * 商户id
     */
    public long storeId;
    /**
     * 商户名称
     */
    public String storeName;

    /**
     * 过敏史
     */
    public String allergicHistoryDetail;
    /**
     * 诊断信息
     */
    public String  diseaseHistoryDetail;
    /**
     * 患者年龄
     */
    public int age;

    public String ageType;

    public String  photoUrl;

    public int hasIdCard;

    public int idCardAuth;

    public String  doctorName;

    public int orderSource;


    public int consultationTypeCode;

    public  int inquiryBizType;

    public int inquiryConsultationType;

    /**
     * 处方信息
     */
    public List<PatientDrugDTOListBean> patientDrugDTOList;

    public Map<String,List<PatientDrug>>   patientDrugMap;

    public ChatInquiryMessageResult.InquiryDrugDTOSBean inquiryDrugDTOS;

    /**
     * 返回西药和中药处方合并后的列表，并按序号设置显示名称
     */
    public List<PatientDrugDTOListBean> getDrugDTOList(){
        // A fresh list is built on every call, so callers never get null and the two source lists
        // keep their own order. The beans added are the same objects held in the source lists, not
        // copies.
        List<PatientDrugDTOListBean> newDrugDTOList = new ArrayList<>();
        if(!CollectionUtils.isEmpty(patientDrugDTOList)){
            for(int i=0;i<patientDrugDTOList.size();i++){
                PatientDrugDTOListBean patientDrugDTO=  patientDrugDTOList.get(i);
                // Numbering restarts at 1 for each kind, so two western and one Chinese
                // prescription yield western 1, western 2, then Chinese 1. Setting displayName
                // changes the bean inside patientDrugDTOList itself, so the label stays after the
                // call.
                patientDrugDTO.displayName ="西药处方"+(i+1);
                newDrugDTOList.add(patientDrugDTO);
            }
        }

        // Chinese prescriptions always come after all western ones in the merged list.
        if(!CollectionUtils.isEmpty(chineseDrugDTOList)){
            for(int i=0;i<chineseDrugDTOList.size();i++){
                PatientDrugDTOListBean patientDrugDTO=  chineseDrugDTOList.get(i);
                patientDrugDTO.displayName ="中药处方"+(i+1);
                newDrugDTOList.add(patientDrugDTO);
            }
        }
        return newDrugDTOList;
    }

    /**
     * 编辑状态，处方列表
     */
    public List<PatientDrugDTOListBean> chineseDrugDTOList;

    /**
     *
     * 编辑状态，处方列表
     */
    public Map<String,List<PatientDrug>>   chinesePatientDrugMap;

    /**
     * One prescription as listed for display; getDrugDTOList overwrites displayName on every call.
     */
    public static class PatientDrugDTOListBean implements Serializable{
        public String displayName;
        public String diagnosisStr;

        public String prescription;
    }

    public static class PatientDrug implements Serializable{
        public String  prescriptionId;
    }
}
