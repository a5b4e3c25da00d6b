/*
 * Flat serializable record of a doctor's drug entry: identifiers, drug naming and specs, single
 * dosage with unit, usage, frequency, comment, and creation and update times kept as strings.
 */
package com.torrenix.doctor.module.prescription.bean;

import java.io.Serializable;

public class MaxDrugRecordsBean implements Serializable {

    public long id;
    public String md5Str;
    public long doctorId;
    public long drugId;
    public String goodsNo;
    public String barCode;
    public String drugName;
    public String drugSpecs;
    public String factory;
    public String singleDosage;
    public String singleDosageUnit;
    public String usage;
    public String frequency;
    public String comment;
    public String bak;
    public String createDate;
    public String updateDate;
    public long  businessId;
}
