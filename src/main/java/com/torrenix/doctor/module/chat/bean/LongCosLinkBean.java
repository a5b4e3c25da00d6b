package com.torrenix.doctor.module.chat.bean;

import java.io.Serializable;

/**
 * One pre-signed, long-lived COS link returned by batchGenerateSignature.
 */
public class LongCosLinkBean implements Serializable {
    private String longCosLink;

    public String getLongCosLink() {
        return longCosLink;
    }
}
