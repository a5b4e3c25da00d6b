/*
 * A diagnosis entry for a picker list. It holds two id fields and two pairs of code and name
 * fields, and each getter falls back from one field of a pair to the other, so whichever field the
 * data filled is used.
 */
package com.torrenix.doctor.module.chat.bean;

import android.text.TextUtils;

import com.torrenix.doctor.module.prescription.bean.BasePickerBean;

/**
 * 疾病详细数据
 */
public class DiagnosisBean extends BasePickerBean {

    public String diseaseCode;
    private long diseaseId;
    private long id;

    public String diseasesCode;
    public String diseasesName;
    public boolean ncd;
    public String diseaseName;
    public int sort;
    public int status;

    /**
     * Returns id when it is positive, else diseaseId; e.g. id 0 and diseaseId 7 give 7, and
     * setId(0) then stores 7 in id.
     */
    public long getId() {
        if (id > 0)
            return id;

        return diseaseId;
    }

    public void setId(long id) {
        if (id > 0)
            this.id = id;
        else
            this.id = diseaseId;
    }

    public long getDiseaseId() {
        if (diseaseId > 0)
            return diseaseId;

        return id;
    }

    public void setDiseaseId(long diseaseId) {
        if (diseaseId > 0)
            this.diseaseId = diseaseId;
        else
            this.diseaseId = getId();
    }

    /**
     * The preferred code followed by the label; e.g. an empty diseasesCode, diseaseCode J00 and
     * name Cold give J00Cold.
     */
    @Override
    public String getItemTag() {
        return (TextUtils.isEmpty(diseasesCode) ? (TextUtils.isEmpty(diseaseCode) ? "" : diseaseCode) : diseasesCode)
                + getLabel();
    }

    @Override
    public String getPickerViewText() {
        return TextUtils.isEmpty(diseasesName) ? (TextUtils.isEmpty(diseaseName) ? "" : diseaseName) : diseasesName;

    }

    @Override
    public String getLabel() {
        return TextUtils.isEmpty(diseasesName) ? (TextUtils.isEmpty(diseaseName) ? "" : diseaseName) : diseasesName;
    }
}
