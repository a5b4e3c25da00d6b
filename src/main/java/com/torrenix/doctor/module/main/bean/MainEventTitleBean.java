/*
 * Event payload carrying an index, a number, and whether that number should be shown, all three
 * set by its only constructor.
 */
package com.torrenix.doctor.module.main.bean;

import java.io.Serializable;

public class MainEventTitleBean implements Serializable {

    public boolean showNum;

    public int index;

    public int num;

    public MainEventTitleBean(int index, int num, boolean showNum) {
        this.index = index;
        this.num = num;
        this.showNum = showNum;
    }
}
