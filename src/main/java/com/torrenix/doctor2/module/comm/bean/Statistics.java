/*
 * Two serializable counter sets grouped as nested classes: WorkBench holds a float income plus
 * inquiry, prescription and sufferer counts; Patient holds today, week and all-time sufferer
 * counts.
 */
package com.torrenix.doctor2.module.comm.bean;

import java.io.Serializable;

public class Statistics implements Serializable {
    public static class WorkBench implements Serializable {
        public float currentIncome;
        public int inquirySize;
        public int prescriptionSize;
        public int suffererSize;
        public int allSuffererNumber;
    }

    public static class Patient implements Serializable {
        public int todaySuffererNumber;
        public int weekSuffererNumber;
        public int allSuffererNumber;
    }
}
