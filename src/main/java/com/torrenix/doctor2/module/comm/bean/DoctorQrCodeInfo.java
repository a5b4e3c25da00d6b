/*
 * Groups two serializable QR-code payload shapes as nested classes: V1 carries code and picture
 * URLs plus flag and audit strings, V2 only the invUrl string.
 */
package com.torrenix.doctor2.module.comm.bean;

import java.io.Serializable;

public class DoctorQrCodeInfo implements Serializable {
    public static class V1 implements Serializable {
        public String codeUrl;
        public String picUrl;
        public String traceLogId;
        public String doctorOperatorId;
        public String usableFlag;
        public String createdAt;
        public String updatedAt;
        public String createdBy;
        public String updatedBy;
    }
    public static class V2 implements Serializable {
        public String invUrl;
    }
}
