package com.torrenix.doctor.module.chat.bean;

import java.io.Serializable;

/**
 * Payload of the "detectionReport" chat card: whose report it is and where it opens.
 */
public class TestingMessageReportBean implements Serializable {
    private String title;//报告名称
    private String patientName;
    private String gender;
    private String age;
    private String targetValue;//报告链接

    public String getTitle() {
        return title;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getTargetValue() {
        return targetValue;
    }
}
