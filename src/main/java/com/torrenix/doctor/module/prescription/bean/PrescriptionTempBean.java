/*
 * Request parameters for a prescription template, carrying its name, id, type and two drug lists
 * on top of HttpParam.
 */
package com.torrenix.doctor.module.prescription.bean;

import com.torrenix.doctor.module.chat.bean.ChinesePrescriptionBean;
import com.torrenix.doctor.module.chat.bean.PatentPrescriptionBean;
import com.torrenix.library.http.model.HttpParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 处方模板
 */

public class PrescriptionTempBean extends HttpParam {

    public String tempName;

    public String id;

    public int tempType;

    public List<ChinesePrescriptionBean> chinesePrescriptionList;
    public List<PatentPrescriptionBean> patentPrescriptionList;

    /**
     * Creates an empty list on the first call when the field is null, so callers can add items
     * without a null check; later calls return that same list.
     */
    public List<ChinesePrescriptionBean> getChinesePrescriptionList() {
        if(chinesePrescriptionList==null){
            chinesePrescriptionList=new ArrayList<>();
        }
        return chinesePrescriptionList;
    }

    public List<PatentPrescriptionBean> getPatentPrescriptionList() {
        if(patentPrescriptionList==null){
            patentPrescriptionList=new ArrayList<>();
        }
        return patentPrescriptionList;
    }
}
