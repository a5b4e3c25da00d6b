/*
 * Serializable holder for a push token string, with its simple class name kept as TAG.
 */
package com.torrenix.doctor.module.app.bean;

import java.io.Serializable;

public class GlobalBean implements Serializable {
    public static final String TAG = GlobalBean.class.getSimpleName();

    public String pushToken;
}
