/*
 * Models a patent-medicine prescription as a serializable bean holding a generated prescription
 * number, remark and diagnosis data, a check level and a list of drug entries. Lazy getters build
 * the diagnosis list, drug list and disease info on first access and store them, so later edits
 * through the returned objects stay in the bean. Drug entries are added through addPatentDrugList,
 * which either swaps out an entry with the same tempId or appends a new one. Each nested drug
 * entry can be built from either of two drug beans, and resetDrugListBean writes its current
 * values back into a DrugBean.DrugListBean.
 */
package com.torrenix.doctor.module.chat.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.torrenix.doctor.module.main.bean.InquiryDrugBean;
import com.torrenix.doctor.module.prescription.bean.DrugBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * 我的开方
 * 中成药
 */
public class PatentPrescriptionBean implements Serializable {
    /**
     * The initializer fills in a number for any construction, but create() then overwrites it with
     * a second call to genPrescriptionNo, so only the second value is kept.
     */
    public String prescriptionNo = genPrescriptionNo();//处方编号
    public String submitReason = "";//提交原因,保留
    public String remark = "";//备注
    public boolean showDefaultRemark = false;//是否展示默认备注（如果备注未填写，仍然展示默认备注但是不会提交）
    public DiseaseInfoBean diseaseInfo;//疾病信息
    public List<DiagnosisBean> diagnosis; //疾病诊断信息
    public String prescription = "";//处方信息,保留
    public int checkLevel;//合理性校验返回的风险等级
    public List<PatentDrugListBean> patentDrugList;//成药列表
    public int isCharged;//是否收费
    public String tempName;//模板名称

    /** 获取疾病诊断信息列表*/
    public List<DiagnosisBean> getDiagnosisList(){
        // The list is created on the first call and stored in the field, so a caller's later
        // additions land in this bean rather than in a throwaway list.
        if (this.diagnosis == null){
            this.diagnosis = new ArrayList<>();
        }
        return this.diagnosis;
    }


    /** 获取疾病信息*/
    public DiseaseInfoBean getDiseaseInfo() {
        // Same lazy pattern as the lists: a DiseaseInfoBean is built only when none is set, and
        // the same one is then kept for later calls.
        if (this.diseaseInfo == null) {
            this.diseaseInfo = DiseaseInfoBean.create();
        }
        return this.diseaseInfo;
    }

    /**
     * Private, so code outside the class obtains instances through create().
     */
    private PatentPrescriptionBean() {
    }

    public static PatentPrescriptionBean create() {
        PatentPrescriptionBean bean = new PatentPrescriptionBean();
        bean.prescriptionNo = genPrescriptionNo();
        return bean;
    }

    /**
     * 自动生成处方编号规则
     *
     * @return 处方编号
     */
    public static String genPrescriptionNo() {
        // The number is a leading 8, then the current epoch milliseconds, then a random value
        // padded to four digits. nextInt(9999) yields 0 to 9998, so a draw of 7 becomes 0007 and
        // the suffix never reads 9999.
        return "8" + System.currentTimeMillis() + String.format("%04d", new Random().nextInt(9999));
    }

    /** 获取成药列表 */
    public List<PatentDrugListBean> getPatentDrugList() {
        if (this.patentDrugList == null) {
            this.patentDrugList = new ArrayList<>();
        }
        return this.patentDrugList;
    }

    /** 添加成药 */
    public void addPatentDrugList(PatentDrugListBean patentDrugList) {
        // A null entry is ignored and the list is left as it was.
        if (patentDrugList == null) return;
        List<PatentDrugListBean> patentDrugListBeans = getPatentDrugList();
        // An empty list has nothing to replace, so the entry is simply appended.
        if (patentDrugListBeans.size() == 0 ) {
            patentDrugListBeans.add(patentDrugList);
        }else {
            //已存在相同tempId的药品就直接覆盖它，没有就直接添加
            if (patentDrugListBeans.contains(patentDrugList)){
                // contains matched through PatentDrugListBean.equals, meaning the same tempId or
                // the same instance. The loop finds that stored entry, and replaceAll puts the new
                // one at its position and at any other position whose entry equals it by tempId,
                // so the list length stays the same. The loop breaks after that because replaceAll
                // has already handled every match.
                for (PatentDrugListBean drug : patentDrugListBeans) {
                    if (drug.tempId == patentDrugList.tempId){
                        Collections.replaceAll(patentDrugListBeans,drug,patentDrugList);
                        break;
                    }
                }
            }else {
                // An unseen tempId means a new entry, which is added at the end even if a drug of
                // the same name is already listed.
                patentDrugListBeans.add(patentDrugList);
            }

        }
    }

    /**
     * Two prescriptions are equal when their prescriptionNo strings match, and TextUtils.equals
     * counts two null numbers as a match; otherwise only the same instance is equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj != null && TextUtils.equals(prescriptionNo,((PatentPrescriptionBean) obj).prescriptionNo)){
            return true;
        }
        return super.equals(obj);
    }

    /** 中成药 */
    public static class PatentDrugListBean implements Serializable {
        public static final String TAG =PatentDrugListBean.class.getSimpleName();
        public String drugName;//中成药名称
        public String specification;//规格
        public String manufacturer;//厂家
        public String westernSpecialRemark;//西药特殊备注
        public String allWarns;//全部预警：总内容
        public long drugId;//药品Id
        public String goodsNo;//商品编号
        public int warnNum;//警告个数
        /**
         * Per-drug warnings, using the item type held by PrescriptionCheckResult's warning
         * details.
         */
        public List<PrescriptionCheckResult.PrescriptionWarnDetailBean.DrugWarnsBean> drugWarns;
        public String price;//费用（总费用）
        public int totalCharge;//总费用（分）
        public int unitPrice;//单价（分）
        public String dosage;//用量
        public String dosageUnit;//用量单位
        public int totalDosage;//总用量
        public String totalDosageUnit;//总用量单位
        public String usage;//用法
        public long usageId;//用法ID
        public String frequency;//频率代码
        public long frequencyCode;//频率code
        public int drugType;//药品分类编号
        public int stock;//库存数
        public int isHaveStock;//是否有库存
        /**
         * The source bean passed to create(DrugBean.DrugListBean) is kept by reference, and
         * resetDrugListBean writes into this same object, so the change is visible to anyone else
         * holding it.
         */
        public DrugBean.DrugListBean drugListBean = null;
        public long[] countStoreIdList;//盘点Id列表
        public String antiComments;
        public PrescriptionCheckResult.PrescriptionSexWarnTipListBean sexWarnList;//性别预警
        public int checkLevel;//合理性校验返回的风险等级
        public int isMdm;
        public String medicineFreq;//用药频率

        /* 每个实体唯一的临时Id，用于区分同名的成药 */
        public long tempId = UUID.randomUUID().getMostSignificantBits();

        /**
         * Copies catalogue fields from a DrugBean.DrugListBean and keeps the bean itself. drugId
         * comes from hospitalDrugId, while drugType, prices, stock and check data are not copied
         * and stay at their defaults. The argument must be non-null because its fields are read
         * directly. Each new entry gets its own random tempId, so creating twice from the same
         * drug gives two unequal entries.
         */
        public static PatentDrugListBean create(DrugBean.DrugListBean drugListBean) {
            PatentDrugListBean patentDrugListBean = new PatentDrugListBean();
            patentDrugListBean.drugListBean = drugListBean;
            patentDrugListBean.drugName = drugListBean.drugName;
            patentDrugListBean.specification = drugListBean.specification;
            patentDrugListBean.goodsNo = drugListBean.goodsNo;
            patentDrugListBean.drugId = drugListBean.hospitalDrugId;
            patentDrugListBean.manufacturer = drugListBean.manufacturer;
            patentDrugListBean.countStoreIdList = drugListBean.countStoreIdList;
            patentDrugListBean.dosage = drugListBean.dosage;
            patentDrugListBean.dosageUnit = drugListBean.dosageUnit;
            patentDrugListBean.frequency = drugListBean.frequency;
            patentDrugListBean.usage=drugListBean.usage;
            patentDrugListBean.usageId=drugListBean.usageId;
            patentDrugListBean.totalDosageUnit = drugListBean.totalDosageUnit;
            patentDrugListBean.totalDosage = drugListBean.totalDosage;
            patentDrugListBean.westernSpecialRemark = drugListBean.westernSpecialRemark;
            return patentDrugListBean;
        }

        /**
         * Entries are equal when their tempId values match, whatever their drug names. tempId is
         * drawn per instance, so two entries for the same drug differ unless one carries the
         * other's tempId.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj != null && tempId == ((PatentDrugListBean) obj).tempId){
                return true;
            }
            return super.equals(obj);
        }

        /**
         * Writes this entry's current values back into drugListBean and returns it, creating a new
         * bean when none is held, as after the inquiry factory. barCode is always overwritten with
         * the fixed text 无, and this entry's totalCharge, unitPrice and stock are not written
         * back.
         */
        public DrugBean.DrugListBean resetDrugListBean() {
            if (drugListBean == null) {
                drugListBean = new DrugBean.DrugListBean();
            }
            drugListBean.frequency = frequency;
            drugListBean.drugName = drugName;
            drugListBean.drugType = drugType;
            drugListBean.goodsNo = goodsNo;
            drugListBean.hospitalDrugId = drugId;
            drugListBean.barCode = "无";
            drugListBean.dosage = dosage;
            drugListBean.dosageUnit = dosageUnit;
            drugListBean.manufacturer = manufacturer;
            drugListBean.countStoreIdList = countStoreIdList;
            drugListBean.totalDosage = totalDosage;
            drugListBean.totalDosageUnit = totalDosageUnit;
            drugListBean.usage=usage;
            drugListBean.specification=specification;
            drugListBean.usageId=usageId;
            drugListBean.westernSpecialRemark = westernSpecialRemark;
            return drugListBean;
        }

        /**
         * Builds an entry from an inquiry drug bean: drugId comes from id, totalDosage from
         * amount, and totalCharge is copied. drugListBean stays null, so a later resetDrugListBean
         * creates a fresh one.
         */
        public static PatentDrugListBean create(InquiryDrugBean.DrugListUserBean drugListBean) {
            PatentDrugListBean patentDrugListBean = new PatentDrugListBean();
            patentDrugListBean.drugName = drugListBean.drugName;
            patentDrugListBean.specification = drugListBean.specification;
            patentDrugListBean.goodsNo = drugListBean.goodsNo;
            patentDrugListBean.drugId = drugListBean.id;
            patentDrugListBean.manufacturer = drugListBean.manufacturer;
            patentDrugListBean.usage=drugListBean.usage;
            patentDrugListBean.usageId=drugListBean.usageId;
            //优先使用单次用量，为空时使用用量
            patentDrugListBean.dosage = TextUtils.isEmpty(drugListBean.singleDosage) ? drugListBean.dosage : drugListBean.singleDosage;
            // The unit is chosen by its own test, independent of the dosage above. For example,
            // singleDosage 2 with an empty singleDosageUnit pairs 2 with dosageUnit.
            patentDrugListBean.dosageUnit =TextUtils.isEmpty(drugListBean.singleDosageUnit)? drugListBean.dosageUnit : drugListBean.singleDosageUnit;
            patentDrugListBean.totalDosage = drugListBean.amount;
            patentDrugListBean.frequency = drugListBean.frequency;
            patentDrugListBean.drugType = drugListBean.drugType;
            patentDrugListBean.totalDosageUnit = drugListBean.totalDosageUnit;
            patentDrugListBean.totalCharge =drugListBean.totalCharge;
            patentDrugListBean.westernSpecialRemark = drugListBean.westernSpecialRemark;
            return patentDrugListBean;
        }
    }
}
