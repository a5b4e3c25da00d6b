/*
 * Read-only holder of the faceId, orderNo, sign and nonce the server issues for one face
 * verification; it exposes getters only and is Serializable.
 */
package com.torrenix.doctor.module.main.bean;

import java.io.Serializable;

/**
 * Parameters the server issues for one face verification.
 */
public class FaceIdBean implements Serializable {
    private String faceId;
    private String orderNo;
    private String sign;
    private String nonce;

    public String getFaceId() {
        return faceId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getSign() {
        return sign;
    }

    public String getNonce() {
        return nonce;
    }
}
