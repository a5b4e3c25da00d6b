/*
 * Result of a template save call, where head holds the error code and message and body holds a
 * single id.
 */
package com.torrenix.doctor.module.prescription.bean;

import java.io.Serializable;

public class TempSaveResult implements Serializable {

    public HeadBean head;
    public BodyBean body;

    public static class HeadBean implements Serializable {

        public int error;
        public String message;
    }

    public static class BodyBean implements Serializable {

        public long id;
    }
}
