package com.torrenix.doctor.module.main.bean;

import java.io.Serializable;

/**
 * One chosen refuse/transfer reason: its display name and its code.
 */
public class RefuseReasonSelectBean implements Serializable {
    public String name;
    public String code;

    public RefuseReasonSelectBean(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
