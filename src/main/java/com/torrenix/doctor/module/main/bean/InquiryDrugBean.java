/*
 * Caches one prescription being written. It holds who the prescription is for, case text fields
 * that each have a template variant, the diagnoses, the Chinese-medicine dosage and the drug
 * lines. Each drug line can turn itself into the prescription module's drug bean. In doing so it
 * chooses between the generic and the western single-dose fields, so both kinds of drug fill the
 * same dosage slots.
 */
package com.torrenix.doctor.module.main.bean;

import android.text.TextUtils;

import com.torrenix.doctor.module.chat.bean.DiagnosisBean;
import com.torrenix.doctor.module.chat.bean.TcmRxDosageBean;
import com.torrenix.doctor.module.prescription.bean.DrugBean;

import java.io.Serializable;
import java.util.List;

/**
 * <处方数据缓存bean><br/>
 */
public class InquiryDrugBean implements Serializable {

    public long userId;
    public long patientId;
    public long doctorId;
    public String storeId;
    public long businessId;
    public String symptom;
    public String symptomTemplate;
    public String presentIllness;
    public String presentIllnessTemplate;
    public String diseasesType;
    public String diseasesTypeName;
    public String doctorAdvice;
    public String doctorAdviceTemplate;
    public String remark;
    public int status;//处方状态 0待支付，9已取消

    /**
     * inquiryId 可能为空
     */
    public String inquiryId;
    public String recordId;
    public TcmRxDosageBean tcmRxDosage;


    // 默认余下用法
    public boolean showDefaultRemark = false;
    public boolean tcmEffGray = false;
    public List<DrugListUserBean> drugList;
    public List<DiagnosisBean> diagnosis;

    public static class DrugListUserBean implements Serializable{

        public String dosage;//剂量（中药-剂量、西药-每次剂量）
        public String originalScene;
        public String singleDosage; //西药单次剂量
        public String dosageUnit;//剂量单位（中药-剂量单位、西药每次剂量单位）
        public String usage;//用法（西药-服用方式）
        public String boilingId;//煎制id
        public String barCode;//药品条码
        public String frequency;//频次
        public String boilingMethod;//煎制方法
        public String quantity;//数量
        public String westernSpecialRemark;//西药备注
        public String goodsNo;//商品编号
        public String specification;//规格
        public String drugName;//药品名称
        public String totalQuantity;//总数量
        public int drugType;//药品类型 3-中药颗粒 1-西药 2-中成药 4-中药处方
        public String manufacturer;//生产厂商
        public String picUrl;//药品图片
        public int totalCharge;//总金额
        public int amount;
        public String totalDosage;//总剂量（中药-总剂量、西药-总剂量）
        public long usageId;
        public long id;
        public String scene;//使用场景
        public String totalDosageUnit;//总剂量单位
        public String singleDosageUnit; //西药单次剂量单位

        /**
         * Copies only identity, display, dosage and usage fields. Quantity, total quantity and
         * dosage, charge, amount, boiling, scene and remark fields are not carried over.
         */
        public DrugBean.DrugListBean toDrugListBean() {
            DrugBean.DrugListBean drugListBean=new DrugBean.DrugListBean();
            drugListBean.barCode=barCode;
            drugListBean.drugName=drugName;
            drugListBean.drugType=drugType;
            drugListBean.goodsNo=goodsNo;
            // The one id fills both id and hospitalDrugId of the target.
            drugListBean.id=drugListBean.hospitalDrugId=id;
            drugListBean.manufacturer=manufacturer;
            drugListBean.picUrl=picUrl;
            drugListBean.specification=specification;
            drugListBean.totalDosageUnit=totalDosageUnit;
            // An empty or null dosage falls back to the western singleDosage, e.g. dosage null
            // with singleDosage "2" gives "2"; when both are empty, singleDosage is used as it is.
            drugListBean.dosage= TextUtils.isEmpty(dosage)?singleDosage:dosage;
            // The unit uses the same fallback on its own, so a filled dosage can end up paired
            // with singleDosageUnit when only dosageUnit is empty.
            drugListBean.dosageUnit= TextUtils.isEmpty(dosageUnit)?singleDosageUnit:dosageUnit;

            drugListBean.usageId=usageId;
            drugListBean.frequency=frequency;
            drugListBean.usage=usage;
            return drugListBean;
        }
    }
}
