/*
 * Result shape for a delete call, pairing a head with error code and message and a body with a
 * single deleteCount.
 */
package com.torrenix.doctor.module.prescription.bean;

import java.io.Serializable;

public class DeletePrescriptionBean implements Serializable {

    public HeadBean head;
    public BodyBean body;

    public static class HeadBean implements Serializable {

        public int error;
        public String message;
    }

    public static class BodyBean implements Serializable {

        public int deleteCount;
    }
}
