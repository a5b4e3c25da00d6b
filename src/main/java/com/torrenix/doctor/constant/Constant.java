/*
 * Holds shared directory names under a GJDoctor root and the status codes for an inquiry.
 */
package com.torrenix.doctor.constant;

import java.io.File;

// Global Constants.
public class Constant {

    // apk directory
    final static public String apkDir = "GJDoctor" + File.separator + "apk";
    // wgt directory
    final static public String wgtDir = "GJDoctor" + File.separator + "wgt";
    final static public String commonDir = "GJDoctor" + File.separator + "common";

    /**
     * Maps Other to -1, INQUIRYING to 0, FINISHED to 1 and INTERRUPT to 2; status is public and
     * non-final.
     */
    public enum AmcStatusEnum {
        Other(-1),
        INQUIRYING(0),
        FINISHED(1),
        INTERRUPT(2);
        public int status;

        AmcStatusEnum(int i) {
            this.status = i;
        }
    }
}
