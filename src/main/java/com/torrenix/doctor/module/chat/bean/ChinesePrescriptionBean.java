/*
 * Models one Chinese-medicine prescription: header fields for usage, frequency, boiling and
 * dosage, plus a list of herb lines, diagnoses and disease info. Instances come only from the
 * static create methods, which give the prescription a number and each herb line a random tempId.
 * These two values are what equals compares, and addDecoctionPieces uses the line identity to
 * replace an edited herb in place instead of adding a duplicate. The list and disease-info getters
 * create empty objects on first access, so they never return null.
 */
package com.torrenix.doctor.module.chat.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.torrenix.doctor.module.main.bean.InquiryDrugBean;
import com.torrenix.doctor.module.prescription.bean.DrugBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * 中药处方数据
 */
public class ChinesePrescriptionBean implements Serializable {

    /**
     * May be null until getDecoctionPiecesList is first called, so read it through that getter.
     */
    public List<DecoctionPiecesListBean> decoctionPiecesList;
    public List<DiagnosisBean> diagnosis;
    public DiseaseInfoBean diseaseInfo;

    public TcmRxDosageBean tcmRxDosage;
    public String tempName;
    public int totalCharge;

    public String frequency;//处方频率
    public long usageId;//处方用法id
    public long frequencyCode;//处方频率code
    public int checkLevel;
    public String usage;
    public String requirement;
    public String boilingMethod;//煎法
    public String boilingId;//煎法id
    public String dailyDosage;//日用量
    public String totalDosage;//总用量
    public String totalQuantity;//整个处方数量
    public String quantity;//单味数量
    public String scene;//煲法字段名
    public String originalScene;//煲法
    public int isCharged;

    public String prescriptionNo;//处方编号
    public String prescription;//历史处方
    public String remark = "";
    public boolean showDefaultRemark = false;

    public String submitReason = "";//提交理由
    public String medicineFreq;//处方频率

    /**
     * Private, so instances come from create(); the text fields start as empty strings rather than
     * null.
     */
    private ChinesePrescriptionBean() {
        submitReason = "";
        prescriptionNo = InquiryFormManager.genPrescriptionNo();
        prescription = "";
        remark = "";
        showDefaultRemark = false;
    }

    /**
     * The number assigned here replaces the one set in the constructor, and it is the value equals
     * compares.
     */
    public static ChinesePrescriptionBean create() {
        ChinesePrescriptionBean bean = new ChinesePrescriptionBean();
        bean.prescriptionNo = InquiryFormManager.genPrescriptionNo();
        return bean;
    }

    /**
     * Two prescriptions are equal when their prescriptionNo texts match, and TextUtils.equals
     * counts two null numbers as a match; otherwise it falls back to identity. The argument is
     * cast without a type check, so it must be a ChinesePrescriptionBean.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (null == obj) {
            return false;
        } else if (TextUtils.equals(prescriptionNo, ((ChinesePrescriptionBean) obj).prescriptionNo)) {
            return true;
        }
        return super.equals(obj);
    }

    /**
     * 中药处方明细
     */
    public static class DecoctionPiecesListBean implements Serializable {
        public final static String TAG = DecoctionPiecesListBean.class.getSimpleName();

        public String allWarns;
        public String boilingId;
        public String boilingMethod;
        public int checkLevel;
        public String comment;
        public long[] countStoreIdList;
        public long drugId;
        public String drugName;
        public List<PrescriptionCheckResult.PrescriptionWarnDetailBean.DrugWarnsBean> drugWarns;
        public String goodsNo;
        public int isHaveStock;
        public int isMdm;
        public String manufacturer;
        public String quantity;
        public String scene;
        public String orScene;
        public String originalScene;
        public PrescriptionCheckResult.PrescriptionSexWarnTipListBean sexWarnList;
        public String singalQuantity;
        public String specification;
        public int stock;
        public String totalDosage;
        public String totalQuantity;
        public String unit;
        public String price;
        public int warnNum;
        /**
         * A random identity for each line. It is an ordinary serialized field, so a deserialized
         * copy keeps it and still equals the original line.
         */
        public long tempId;
        /**
         * Taken from quantity when quantity is non-null; otherwise the InquiryDrugBean factory
         * keeps the source amount and the DrugBean factory leaves it at 0.
         */
        public float value;
        public int unitPrice;
        public int remainder;

        private DecoctionPiecesListBean() {
            // 随机生成的Id，用于与DrugId区分
            tempId = UUID.randomUUID().getMostSignificantBits();
        }

        /**
         * Lines are equal when their tempIds match, whatever their drugId. Because each factory
         * call draws a new tempId, the same drug created twice gives two separate lines.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            if (null == obj) {
                return false;
            } else if (this.tempId == ((DecoctionPiecesListBean) obj).tempId) {
                return true;
            }
            return super.equals(obj);
        }

        /**
         * Builds a line with a fresh tempId from an inquiry drug entry; the source id becomes
         * drugId and totalDosage is stored as text.
         */
        public static DecoctionPiecesListBean create(InquiryDrugBean.DrugListUserBean userBean) {
            DecoctionPiecesListBean piecesListBean = new DecoctionPiecesListBean();
            piecesListBean.drugName = userBean.drugName;
            piecesListBean.specification = userBean.specification;
            piecesListBean.goodsNo = userBean.goodsNo;
            piecesListBean.drugId = userBean.id;
            piecesListBean.manufacturer = userBean.manufacturer;
            // 1 when a goods number was copied, 0 when goodsNo is null or empty; the other factory
            // never sets this field.
            piecesListBean.isMdm = TextUtils.isEmpty(piecesListBean.goodsNo) ? 0 : 1;
            piecesListBean.value = userBean.amount;
            piecesListBean.unit = userBean.totalDosageUnit;
            piecesListBean.quantity = userBean.quantity;
            piecesListBean.scene = userBean.scene;
            piecesListBean.originalScene = userBean.originalScene;
            piecesListBean.boilingId = userBean.boilingId;
            piecesListBean.boilingMethod = userBean.boilingMethod;
            piecesListBean.totalQuantity = userBean.totalQuantity;
            piecesListBean.totalDosage = String.valueOf(userBean.totalDosage);

            // Snapshot of the scene at creation; assigning a new scene later leaves orScene
            // unchanged.
            piecesListBean.orScene = piecesListBean.scene;


            // quantity overrides the amount copied above, e.g. quantity "12.5" gives value 12.5. A
            // null quantity keeps the amount, and non-numeric text throws NumberFormatException.
            if (null != piecesListBean.quantity) {
                piecesListBean.value = Float.valueOf(piecesListBean.quantity);
            }

            return piecesListBean;
        }

        /**
         * Builds a line with a fresh tempId from a DrugBean entry; drugId comes from
         * hospitalDrugId, and countStoreIdList is copied only here.
         */
        public static DecoctionPiecesListBean create(DrugBean.DrugListBean listBean) {
            DecoctionPiecesListBean piecesListBean = new DecoctionPiecesListBean();
            piecesListBean.drugName = listBean.drugName;
            piecesListBean.specification = listBean.specification;
            piecesListBean.countStoreIdList = listBean.countStoreIdList;
            piecesListBean.goodsNo = listBean.goodsNo;
            piecesListBean.drugId = listBean.hospitalDrugId;
            piecesListBean.manufacturer = listBean.manufacturer;
            piecesListBean.unit = listBean.totalDosageUnit;

            piecesListBean.quantity = listBean.quantity;
            piecesListBean.scene = listBean.scene;
            piecesListBean.originalScene = listBean.originalScene;
            piecesListBean.boilingId = listBean.boilingId;
            piecesListBean.boilingMethod = listBean.boilingMethod;
            piecesListBean.totalQuantity = listBean.totalQuantity;
            piecesListBean.totalDosage = String.valueOf(listBean.totalDosage);
            piecesListBean.orScene = piecesListBean.scene;
            piecesListBean.originalScene = listBean.originalScene;

            // Same rule as the other factory, but with a null quantity value stays 0.
            if (null != piecesListBean.quantity) {
                piecesListBean.value = Float.valueOf(piecesListBean.quantity);
            }

            return piecesListBean;
        }
    }

    /**
     * Adds a herb line or replaces one by tempId. For example, with lines A (tempId 5) and B
     * (tempId 9), an edited line with tempId 5 takes A's position and order is kept, while a line
     * with tempId 3 is appended at the end.
     */
    public void addDecoctionPieces(DecoctionPiecesListBean drugItemBean) {
        List<DecoctionPiecesListBean> decoctionPiecesList = getDecoctionPiecesList();
        // contains calls the new line's equals, so the match is made by tempId.
        if (0 == decoctionPiecesList.size()) {
            decoctionPiecesList.add(drugItemBean);
        } else if (decoctionPiecesList.contains(drugItemBean)) {
            //有TempId，则更新存在的处方
            for (DecoctionPiecesListBean item : decoctionPiecesList) {
                if (item.tempId == drugItemBean.tempId) {
                    // replaceAll swaps every element equal to item, which under tempId equality is
                    // the matching line, and keeps it at the same index.
                    Collections.replaceAll(decoctionPiecesList, item, drugItemBean);
                }
            }
        } else {
            decoctionPiecesList.add(drugItemBean);
        }
    }

    /**
     * 处方药品明细
     */
    public List<DecoctionPiecesListBean> getDecoctionPiecesList() {
        // Creates the list on first access so that addDecoctionPieces and callers can add without
        // a null check. The list returned is the field itself, so changing it changes the
        // prescription.
        if (null == decoctionPiecesList) {
            decoctionPiecesList = new ArrayList<>();
        }
        return decoctionPiecesList;
    }

    public List<DiagnosisBean> getDiagnosisList() {
        if (null == diagnosis) {
            diagnosis = new ArrayList<>();
        }
        return diagnosis;
    }

    /**
     * Creates an empty DiseaseInfoBean through its factory, because that class's constructor is
     * private.
     */
    public DiseaseInfoBean getDiseaseInfo() {
        if (null == diseaseInfo) {
            diseaseInfo = DiseaseInfoBean.create();
        }
        return diseaseInfo;
    }
}
