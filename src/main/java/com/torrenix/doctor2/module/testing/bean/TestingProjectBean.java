/*
 * Holds one record of mostly text fields, some int and long fields, one double and three lists,
 * and offers nothing but a getter and a setter for each field. Every setter stores its argument as
 * given and every getter returns the stored value. No value is checked, trimmed, converted or
 * copied on the way in or out. Until a setter runs, String and List fields read as null and
 * numeric fields read as zero. Implementing Serializable lets a whole instance be written with
 * Java object serialization, which needs every non-null field value, list elements included, to be
 * serializable as well.
 */
package com.torrenix.doctor2.module.testing.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor is declared, so only the implicit no-argument one exists and an instance starts
 * empty and is filled field by field through the setters.
 */
public class TestingProjectBean implements Serializable {

    /**
     * A primitive int, so an unset value reads as 0 and cannot be told apart from a real zero; the
     * same holds for the other int, long and double fields.
     */
    private int businessId;
    private int buyStock;
    private String channelType;
    private String classFour;
    private String component;
    /**
     * Kept as a String, as are countDosage, dosage and distance, so a caller that needs a number
     * from any of them must parse it and handle null or non-numeric text itself.
     */
    private String consumption;
    private String consumptionUnit;
    private String countDosage;
    private String curName;
    private String description;
    private String distance;
    private String dosage;
    private String dosageFormsId;
    private String dosageUnit;
    private String drugConsumption;
    private int drugStatus;
    private String drugUniversalName;
    private String facshotName;
    private String factoryId;
    private String frequency;
    private String goodsDesc;
    private String goodsName;
    private String goodsNo;
    private String goodsSpec;
    private String goodsUnit;
    private String instruction;
    private String insuranceind;
    private String interaction;
    /**
     * itemId and storeId are long while businessId is an int, so values above 2147483647 fit in
     * the id fields typed long but would overflow an int such as businessId.
     */
    private long itemId;
    private String location;
    private int maintenPeriod;
    private String method;
    private int ord;
    private String pageCode;
    /**
     * The pic fields carry the numbers 1 to 6, 8, 10 and 12 only, so code that walks them must
     * name each one; imgList below holds strings as a list instead.
     */
    private String pic1;
    private String pic10;
    private String pic12;
    private String pic2;
    private String pic3;
    private String pic4;
    private String pic5;
    private String pic6;
    private String pic8;
    private String pregnant;
    private String prescriptionsAmount;
    private String prescriptionsUnit;
    /**
     * price is an int and refretailPrice a double, so comparing or combining them needs a
     * conversion, and this field can hold no fractional part.
     */
    private int price;
    private String prodArea;
    private String rxType;
    private String shelfType;
    private String specifications;
    private String standCode;
    private String status;
    private long storeId;
    private String storeName;
    private String taboo;
    private String tagOne;
    private String tagTwo;
    private String tradeMark;
    private String treatment;
    private String untoward;
    private int validperiod;
    private String apprDocDate;
    private String apprDocNo;
    private String area;
    private String attention;
    private String businessName;
    private String nearby;
    private String source;
    private double refretailPrice;
    /**
     * Whatever list is passed to setImgList is stored as that same object, so changes made to it
     * later by either side show through the getter.
     */
    private List<String> imgList;
    /**
     * Declared with a wildcard, as is matchList, so elements read back only as Object and must be
     * cast, and no element other than null can be added through this type.
     */
    private List<?> labelList;
    private List<?> matchList;

    public String getApprDocDate() {
        return apprDocDate;
    }

    public String getApprDocNo() {
        return apprDocNo;
    }

    public String getArea() {
        return area;
    }

    public String getAttention() {
        return attention;
    }

    public int getBusinessId() {
        return businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public int getBuyStock() {
        return buyStock;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getClassFour() {
        return classFour;
    }

    public String getComponent() {
        return component;
    }

    public String getConsumption() {
        return consumption;
    }

    public String getConsumptionUnit() {
        return consumptionUnit;
    }

    public String getCountDosage() {
        return countDosage;
    }

    public String getCurName() {
        return curName;
    }

    public String getDescription() {
        return description;
    }

    public String getDistance() {
        return distance;
    }

    public String getDosage() {
        return dosage;
    }

    public String getDosageFormsId() {
        return dosageFormsId;
    }

    public String getDosageUnit() {
        return dosageUnit;
    }

    public String getDrugConsumption() {
        return drugConsumption;
    }

    public int getDrugStatus() {
        return drugStatus;
    }

    public String getDrugUniversalName() {
        return drugUniversalName;
    }

    public String getFacshotName() {
        return facshotName;
    }

    public String getFactoryId() {
        return factoryId;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsNo() {
        return goodsNo;
    }

    public String getGoodsSpec() {
        return goodsSpec;
    }

    public String getGoodsUnit() {
        return goodsUnit;
    }

    /**
     * Returns the very list setImgList received, or null if it was never set; changing that list
     * changes what this bean holds.
     */
    public List<String> getImgList() {
        return imgList;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getInsuranceind() {
        return insuranceind;
    }

    public String getInteraction() {
        return interaction;
    }

    public long getItemId() {
        return itemId;
    }

    /**
     * Elements come back as Object, so the caller must cast them to whatever type the list was
     * filled with, and a wrong guess fails only at the cast.
     */
    public List<?> getLabelList() {
        return labelList;
    }

    public String getLocation() {
        return location;
    }

    public int getMaintenPeriod() {
        return maintenPeriod;
    }

    public List<?> getMatchList() {
        return matchList;
    }

    public String getMethod() {
        return method;
    }

    public String getNearby() {
        return nearby;
    }

    public int getOrd() {
        return ord;
    }

    public String getPageCode() {
        return pageCode;
    }

    public String getPic1() {
        return pic1;
    }

    public String getPic10() {
        return pic10;
    }

    public String getPic12() {
        return pic12;
    }

    public String getPic2() {
        return pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public String getPic4() {
        return pic4;
    }

    public String getPic5() {
        return pic5;
    }

    public String getPic6() {
        return pic6;
    }

    public String getPic8() {
        return pic8;
    }

    public String getPregnant() {
        return pregnant;
    }

    public String getPrescriptionsAmount() {
        return prescriptionsAmount;
    }

    public String getPrescriptionsUnit() {
        return prescriptionsUnit;
    }

    /**
     * Returns 0 both when no price was set and when a price of zero was set.
     */
    public int getPrice() {
        return price;
    }

    public String getProdArea() {
        return prodArea;
    }

    /**
     * Being a double, a decimal amount such as 0.1 is held as the nearest binary fraction, so sums
     * of these values can drift slightly from exact decimal totals.
     */
    public double getRefretailPrice() {
        return refretailPrice;
    }

    public String getRxType() {
        return rxType;
    }

    public String getShelfType() {
        return shelfType;
    }

    public String getSource() {
        return source;
    }

    public String getSpecifications() {
        return specifications;
    }

    public String getStandCode() {
        return standCode;
    }

    public String getStatus() {
        return status;
    }

    public long getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTaboo() {
        return taboo;
    }

    public String getTagOne() {
        return tagOne;
    }

    public String getTagTwo() {
        return tagTwo;
    }

    public String getTradeMark() {
        return tradeMark;
    }

    public String getTreatment() {
        return treatment;
    }

    public String getUntoward() {
        return untoward;
    }

    public int getValidperiod() {
        return validperiod;
    }

    /**
     * Like every setter below, this overwrites the field with any value, null included, and
     * performs no check.
     */
    public void setApprDocDate(String apprDocDate) {
        this.apprDocDate = apprDocDate;
    }

    public void setApprDocNo(String apprDocNo) {
        this.apprDocNo = apprDocNo;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setBuyStock(int buyStock) {
        this.buyStock = buyStock;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setClassFour(String classFour) {
        this.classFour = classFour;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public void setConsumption(String consumption) {
        this.consumption = consumption;
    }

    public void setConsumptionUnit(String consumptionUnit) {
        this.consumptionUnit = consumptionUnit;
    }

    public void setCountDosage(String countDosage) {
        this.countDosage = countDosage;
    }

    public void setCurName(String curName) {
        this.curName = curName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public void setDosageFormsId(String dosageFormsId) {
        this.dosageFormsId = dosageFormsId;
    }

    public void setDosageUnit(String dosageUnit) {
        this.dosageUnit = dosageUnit;
    }

    public void setDrugConsumption(String drugConsumption) {
        this.drugConsumption = drugConsumption;
    }

    public void setDrugStatus(int drugStatus) {
        this.drugStatus = drugStatus;
    }

    public void setDrugUniversalName(String drugUniversalName) {
        this.drugUniversalName = drugUniversalName;
    }

    public void setFacshotName(String facshotName) {
        this.facshotName = facshotName;
    }

    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsNo(String goodsNo) {
        this.goodsNo = goodsNo;
    }

    public void setGoodsSpec(String goodsSpec) {
        this.goodsSpec = goodsSpec;
    }

    public void setGoodsUnit(String goodsUnit) {
        this.goodsUnit = goodsUnit;
    }

    /**
     * Stores the reference itself, not a copy; passing null clears the list so getImgList returns
     * null.
     */
    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setInsuranceind(String insuranceind) {
        this.insuranceind = insuranceind;
    }

    public void setInteraction(String interaction) {
        this.interaction = interaction;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    /**
     * Accepts a list of any element type; whatever type is stored here is what callers of
     * getLabelList must cast to.
     */
    public void setLabelList(List<?> labelList) {
        this.labelList = labelList;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMaintenPeriod(int maintenPeriod) {
        this.maintenPeriod = maintenPeriod;
    }

    public void setMatchList(List<?> matchList) {
        this.matchList = matchList;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setNearby(String nearby) {
        this.nearby = nearby;
    }

    public void setOrd(int ord) {
        this.ord = ord;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public void setPic10(String pic10) {
        this.pic10 = pic10;
    }

    public void setPic12(String pic12) {
        this.pic12 = pic12;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public void setPic3(String pic3) {
        this.pic3 = pic3;
    }

    public void setPic4(String pic4) {
        this.pic4 = pic4;
    }

    public void setPic5(String pic5) {
        this.pic5 = pic5;
    }

    public void setPic6(String pic6) {
        this.pic6 = pic6;
    }

    public void setPic8(String pic8) {
        this.pic8 = pic8;
    }

    public void setPregnant(String pregnant) {
        this.pregnant = pregnant;
    }

    public void setPrescriptionsAmount(String prescriptionsAmount) {
        this.prescriptionsAmount = prescriptionsAmount;
    }

    public void setPrescriptionsUnit(String prescriptionsUnit) {
        this.prescriptionsUnit = prescriptionsUnit;
    }

    /**
     * The int parameter means a fractional amount must be rounded or scaled by the caller, since
     * Java will not narrow a double to an int without an explicit cast.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public void setProdArea(String prodArea) {
        this.prodArea = prodArea;
    }

    /**
     * Stores any double, including negative values, NaN or infinity, with no check.
     */
    public void setRefretailPrice(double refretailPrice) {
        this.refretailPrice = refretailPrice;
    }

    public void setRxType(String rxType) {
        this.rxType = rxType;
    }

    public void setShelfType(String shelfType) {
        this.shelfType = shelfType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public void setStandCode(String standCode) {
        this.standCode = standCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Takes a long, matching getStoreId, so the full long range is kept.
     */
    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setTaboo(String taboo) {
        this.taboo = taboo;
    }

    public void setTagOne(String tagOne) {
        this.tagOne = tagOne;
    }

    public void setTagTwo(String tagTwo) {
        this.tagTwo = tagTwo;
    }

    public void setTradeMark(String tradeMark) {
        this.tradeMark = tradeMark;
    }

    public void setTreatment(String treatment) {
        this.treatment = treatment;
    }

    public void setUntoward(String untoward) {
        this.untoward = untoward;
    }

    public void setValidperiod(int validperiod) {
        this.validperiod = validperiod;
    }
}
