/*
 * Holds an action text together with a list of diagnosis entries, reached only through getters and
 * setters; the getter hands back the stored list itself, so a caller's changes to it show up here.
 */
package com.torrenix.doctor.module.prescription.bean;

import com.torrenix.doctor.module.chat.bean.DiagnosisBean;

import java.util.List;

public class DiagonsisAndActionBean {

    private String actionInfo;
    private List<DiagnosisBean> diseasesDictionaryInfos;

    public String getActionInfo() {
        return actionInfo;
    }

    public List<DiagnosisBean> getDiseasesDictionaryInfos() {
        return diseasesDictionaryInfos;
    }

    public void setActionInfo(String actionInfo) {
        this.actionInfo = actionInfo;
    }

    public void setDiseasesDictionaryInfos(List<DiagnosisBean> diseasesDictionaryInfos) {
        this.diseasesDictionaryInfos = diseasesDictionaryInfos;
    }
}
