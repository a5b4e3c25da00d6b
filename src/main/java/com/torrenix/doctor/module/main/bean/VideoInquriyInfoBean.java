/*
 * Serializable pair of public strings: an inquiry period and a head image URL.
 */
package com.torrenix.doctor.module.main.bean;

import java.io.Serializable;

/**
 * 视频问诊
 */

public class VideoInquriyInfoBean implements Serializable {

    public String inquiryPeriod; // 问诊时间
    public String headUrl;// 患者头像

}
