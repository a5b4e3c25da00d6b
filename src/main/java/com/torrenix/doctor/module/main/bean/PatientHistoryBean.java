/*
 * Response envelope for a patient's past visits: head carries the error code and body holds one
 * entry per visit, with its date, diagnosis and record id.
 */
package com.torrenix.doctor.module.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 历史就诊单据
 */

public class PatientHistoryBean implements Serializable{

    /**
     * head : {"error":0}
     * body : [{"date":"2021-04-13 15:20:56","diagnosis":"中耳炎","recordId":539908607745576960}]
     */

    public HeadBean head;
    public List<BodyBean> body;

    public static class HeadBean {
        /**
         * error : 0
         */

        public int error;
    }

    public static class BodyBean {
        /**
         * date : 2021-04-13 15:20:56
         * diagnosis : 中耳炎
         * recordId : 539908607745576960
         */

        public String date;
        public String diagnosis;
        /**
         * A long, since sample ids such as the one above exceed the int range.
         */
        public long recordId;
    }
}
