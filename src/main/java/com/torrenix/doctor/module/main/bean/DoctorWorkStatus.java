/*
 * Response envelope for a doctor's work status query: head carries only the error code, and body
 * carries the status as a string, such as START in the sample.
 */
package com.torrenix.doctor.module.main.bean;

import java.io.Serializable;

/**
 * 医生工作状态结果
 */

public class DoctorWorkStatus implements Serializable {

    /**
     * head : {"error":0,"message":"执行成功"}
     * body : {"status":"START"}
     */

    public HeadBean head;
    public BodyBean body;

    public static class HeadBean {
        /**
         * error : 0
         */

        public int error;
    }

    public static class BodyBean {
        /**
         * status : START
         */

        public String status;
    }
}
