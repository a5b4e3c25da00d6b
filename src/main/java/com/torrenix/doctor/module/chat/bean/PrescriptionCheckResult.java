/*
 * Holds the response of a prescription check: an overall risk level, styled warning texts, and
 * warning details split into herbal and patent prescriptions, plus diagnosis warnings tied to
 * patient sex. The nested types are plain serializable records with public fields, nested from
 * prescription to drug to individual warning.
 */
package com.torrenix.doctor.module.chat.bean;

import java.io.Serializable;
import java.util.List;

/**
 *处方合理性校验返回值
 */
public class PrescriptionCheckResult implements Serializable {

    /* 中西药共用 */
    public String doctorId;
    public long recordId;
    public int checkLevel;//风险等级
    public String patientInquiryStatus;
    //预警文本
    public List<PrescriptionWarnTipListBean> prescriptionWarnTipList;

    //中药、成药各自的预警详情
    public List<PrescriptionWarnDetailBean> chinesePrescriptionWarnDetailList;
    /**
     * Patent-medicine details share the PrescriptionWarnDetailBean type with the herbal list
     * above.
     */
    public List<PrescriptionWarnDetailBean> patentPrescriptionWarnDetailList;

    //性别诊断预警
    public List<PrescriptionSexWarnTipListBean> patientDiagnosePrescriptionWarnList;


    /**
     * Identifies one prescription by prescriptionNo and lists the diagnoses flagged for it.
     */
    public static class PrescriptionSexWarnTipListBean implements Serializable {
        /** 处方号 */
        public String prescriptionNo;
        public String warnFlag;//是否有预警
        public int checkLevel;//风险等级
        /** 项目 */
        public List<DecoctionSexPiecesListBean> patentDiagnoseList;

        /**
         * 项目项
         */
        public static class DecoctionSexPiecesListBean implements Serializable {
            public String diagnoseTitle;//疾病诊断标题
            /**
             * warnLevel is an int here, whereas DrugWarnsBean keeps warnLevel as a String.
             */
            public int warnLevel;//警告等级
            public String warnShortContent;
            public String warnLongContext;
        }
    }

    public static class PrescriptionWarnTipListBean implements Serializable {
        /**展示的文本*/
        public String text;
        /**
         * Each style names a matchText and the textColor given to it.
         */
        public List<TextStylesBean> testStyles;

        public static class TextStylesBean implements Serializable {
            /** 文字颜色 */
            public String textColor;
            /** 匹配的文字 **/
            public String matchText;
        }
    }


    public static class PrescriptionWarnDetailBean implements Serializable {
        public String prescriptionNo;
        public String warnFlag;//是否有预警
        public int checkLevel;//风险等级
        /** 项目 */
        public List<DecoctionPiecesListBean> patentDrugList;
        /**
         * 项目项
         */
        public static class DecoctionPiecesListBean implements Serializable {
            public String goodsNo;
            public String drugName;//项目名称
            public int checkLevel;//整体警告级别
            /**
             * Per-drug warning items; PatentPrescriptionBean.PatentDrugListBean holds lists of
             * this same type.
             */
            public List<DrugWarnsBean> drugWarns;
        }
        /**
         * 具体警告的药品
         */
        public static class DrugWarnsBean implements Serializable {
            public String warnShortContent;//短内容
            public String warnLongContext;//长内容
            public String warnType;//警告类型
            public String warnLevel;//警告等级
            public int checkLevel;//整体警告级别
        }
    }


    public static class PrescriptionWarnListBean implements Serializable {
        /** 处方号 */
        public String prescriptionNo;
        /** 风险等级 **/
        public int checkLevel;
        /** 预警内容 */
        public String warnContext;
        /**
         * The warned-drug count is held as a String, not a number.
         */
        public String warnDrugNum;
    }


}
