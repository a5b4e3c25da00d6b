/*
 * Public-field holder of an id, a name and a selection flag, with no methods.
 */
package com.torrenix.doctor2.module.testing.bean;

import java.io.Serializable;

public class TargetValueBean implements Serializable {

    /**
     * id : 10
     * isselectd : false
     * name : 咳嗽
     */

    public String id;
    public boolean isselectd;
    public String name;

}
