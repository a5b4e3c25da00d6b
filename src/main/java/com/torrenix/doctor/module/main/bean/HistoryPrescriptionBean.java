/*
 * Response envelope for a patient's past prescriptions: head carries the error code and body holds
 * one entry per prescription.
 */
package com.torrenix.doctor.module.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 历史处方
 */
public class HistoryPrescriptionBean implements Serializable {


    /**
     * head : {"error":0}
     * body : [{"drugNames":["及瓜紫棵","蚓通平胼堤湃"],"prescriptionTypeCode":0,"date":"2021-03-19","diagnosis":"中耳炎","type":"图文问诊","createDate":"2021-03-17 12:40:01","prescriptionType":"西药处方","drugNamesStr":"及瓜紫棵、蚓通平胼堤湃","recordId":537895139876257595,"diseaseNamesStr":"中耳炎"}]
     */

    public HeadBean head;
    public List<BodyBean> body;

    public static class HeadBean {
        /**
         * error : 0
         */

        public int error;
    }

    /**
     * Each past prescription gives its drugs both as a list (drugNames) and as one joined string
     * (drugNamesStr), and its type both as a code and as text. recordId is a long because sample
     * ids such as the one above exceed the int range.
     */
    public static class BodyBean {
        /**
         * drugNames : ["及瓜紫棵","蚓通平胼堤湃"]
         * prescriptionTypeCode : 0
         * date : 2021-03-19
         * diagnosis : 中耳炎
         * type : 图文问诊
         * createDate : 2021-03-17 12:40:01
         * prescriptionType : 西药处方
         * drugNamesStr : 及瓜紫棵、蚓通平胼堤湃
         * recordId : 537895139876257595
         * diseaseNamesStr : 中耳炎
         */

        public int prescriptionTypeCode;
        public String date;
        public String diagnosis;
        public String type;
        public String createDate;
        public String prescriptionType;
        public String drugNamesStr;
        public long recordId;
        public String diseaseNamesStr;
        public List<String> drugNames;
    }
}
