/*
 * Holds one server switch flag, which is false unless set.
 */
package com.torrenix.doctor2.module.mine.bean;

import java.io.Serializable;

public class SysSwitchBeen implements Serializable {

    public boolean switchVersionPermissions;

}
