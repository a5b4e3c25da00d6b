/*
 * Holds a prescription's disease information: complaint, histories, symptom text, diagnoses and
 * the dosage info needed to issue it. Instances come from create(). Getters join the diagnosis
 * codes or names into one line, and two getters return their text unchanged while recording in
 * private flags that they were read.
 */
package com.torrenix.doctor.module.chat.bean;

import com.blankj.utilcode.util.ObjectUtils;
import com.torrenix.library.utils.CollectionUtils;

import java.io.Serializable;
import java.util.List;

public class DiseaseInfoBean implements Serializable {

    public String allergyHistory;
    public String chiefComplaintTemplate;
    public List<DiagnosisBean> diagnosis;
    public String diseasesType;
    public String diseasesTypeName;
    public String doctorAdvice;
    public String doctorAdviceTemplate;

    private boolean isAppendIllness = false;
    private boolean spelled = false;
    public String presentIllness;
    public String presentIllnessTemplate;
    public String previousHistory;
    /**
     * Transient, so these fields are left out of Java serialization and are null in a deserialized
     * copy.
     */
    public transient String realPresentIllness;
    public transient String realSymptom;
    public String supplement;
    public String symptom;
    public TcmRxDosageBean tcmRxDosage; //开方必须的就诊信息

    public String remark = "";
    public boolean showDefaultRemark = false;

    private DiseaseInfoBean() {

    }

    public static DiseaseInfoBean create() {
        DiseaseInfoBean bean = new DiseaseInfoBean();
        return bean;
    }

    /**
     * Joins each diagnosis code with the 、 separator; e.g. codes A01 and B02 give A01、B02. An
     * empty or null list gives an empty string, and a null code appears as the text null.
     */
    public String getJDiseasesCode() {
        if (CollectionUtils.isEmpty(diagnosis))
            return "";

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < diagnosis.size(); i++) {
            sb.append(diagnosis.get(i).diseaseCode).append(i == diagnosis.size() - 1 ? "" : "、");
        }
        return sb.toString();
    }

    public String getJDiseasesName() {
        if (CollectionUtils.isEmpty(diagnosis))
            return "";

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < diagnosis.size(); i++) {
            sb.append(diagnosis.get(i).diseaseName).append(i == diagnosis.size() - 1 ? "" : "、");
        }
        return sb.toString();
    }

    /**
     * Returns presentIllness unchanged on every path; the first read of non-empty text sets
     * isAppendIllness.
     */
    public String getPresentIllness() {
        if (isAppendIllness) {
            return presentIllness;
        }
        if (!ObjectUtils.isEmpty(presentIllness)) {
            isAppendIllness = true;
        }
        return presentIllness;
    }

    /**
     * Returns symptom unchanged on every path; only the first call sets spelled.
     */
    public String getSymptomAndSupplement() {
        if (!spelled) {
            spelled = true;
            if (ObjectUtils.isEmpty(symptom)) {
                return symptom;
            }
        }
        return symptom;
    }
}
