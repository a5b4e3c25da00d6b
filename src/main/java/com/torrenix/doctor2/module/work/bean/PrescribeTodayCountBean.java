/*
 * Three daily counters, for prescriptions issued, codes scanned and consultations accepted, stored
 * as ints with plain accessors. Each defaults to 0, so a count missing from the input cannot be
 * told apart from a real zero, and nothing here resets them when the day changes.
 */
package com.torrenix.doctor2.module.work.bean;

import java.io.Serializable;

public class PrescribeTodayCountBean implements Serializable {
    private int prescribeTodayCount;//今日开方数量
    private int scanCodeCount;//今日扫码数量
    private int todayAcceptedCount;//今日接诊数量

    public int getPrescribeTodayCount() {
        return prescribeTodayCount;
    }

    public int getScanCodeCount() {
        return scanCodeCount;
    }

    public int getTodayAcceptedCount() {
        return todayAcceptedCount;
    }

    public void setPrescribeTodayCount(int prescribeTodayCount) {
        this.prescribeTodayCount = prescribeTodayCount;
    }

    public void setScanCodeCount(int scanCodeCount) {
        this.scanCodeCount = scanCodeCount;
    }

    public void setTodayAcceptedCount(int todayAcceptedCount) {
        this.todayAcceptedCount = todayAcceptedCount;
    }
}
