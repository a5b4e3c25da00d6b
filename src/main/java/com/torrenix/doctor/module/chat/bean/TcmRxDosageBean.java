/*
 * Carries the dosage totals, charge, daily dose count and instructions of an herbal prescription;
 * creat() returns a fresh instance whose numbers are zero and whose text fields are null.
 */
package com.torrenix.doctor.module.chat.bean;

import java.io.Serializable;

/**
 * 中草药 拷贝此处方功能
 */
public class TcmRxDosageBean implements Serializable {

    public int totalDosage;//总用量
    public int totalCharge;//总价
    public int dailyDosage;//每日剂数
    public String requirement;//医嘱
    public String usage;
    public String originalScene;
    public static TcmRxDosageBean creat(){
        TcmRxDosageBean rxDosageBean = new TcmRxDosageBean();
        return rxDosageBean;
    }

}
