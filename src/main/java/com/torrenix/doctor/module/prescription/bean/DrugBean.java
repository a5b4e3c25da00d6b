/*
 * Result of a drug catalogue query, where body holds a list of drug entries, each a picker item
 * carrying naming, packaging, dosing and stock fields.
 */
package com.torrenix.doctor.module.prescription.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 获取医院药品库结果
 */

public class DrugBean implements Serializable {

    public BodyBean body;

    public static class BodyBean implements Serializable {
        public List<DrugListBean> drugList;
    }

    /**
     * No text getter is overridden here, so every picker text of a drug entry is the empty string
     * from BasePickerBean and its item type follows fieldType.
     */
    public static class DrugListBean  extends BasePickerBean{

        public long id;
        public String picUrl;
        public String drugName;
        public String goodsNo;
        public String barCode;
        public String specification;
        public String quantity;
        public String dosage;
        public String frequency;
        public String usage;
        public int drugType;
        public String manufacturer;
        public String scene;
        public String originalScene;
        public String boilingMethod;
        public String boilingId;
        public String dosageUnit;
        public int totalDosage;
        public String totalDosageUnit;
        public String totalQuantity;
        public String westernSpecialRemark;
        public long usageId;

        public long[] countStoreIdList;
        public long hospitalDrugId;
        public int countStore;
        public long hospitalId;
    }
}
