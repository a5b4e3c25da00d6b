/*
 * Detail response for one history template, whose body names the template and its type and carries
 * separate Chinese and patent prescription lists. The body extends BasePickerBean without
 * overriding anything, so its picker texts are empty strings.
 */
package com.torrenix.doctor.module.prescription.bean;

import com.torrenix.doctor.module.chat.bean.ChinesePrescriptionBean;
import com.torrenix.doctor.module.chat.bean.PatentPrescriptionBean;

import java.io.Serializable;
import java.util.List;

/**
 * 获取历史处方模板详情
 */

public class HistoryTempResult implements Serializable {

    public HeadBean head;
    public BodyBean body;

    public static class HeadBean {

        public int error;
        public String message;
    }

    public static class BodyBean extends BasePickerBean{

        public String tempTypeName;
        public String tempName;

        public int tempType;

        public List<ChinesePrescriptionBean> chinesePrescriptionList;
        public List<PatentPrescriptionBean> patentPrescriptionList;

    }
}
