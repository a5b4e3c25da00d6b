/*
 * Serializable holder for one demo list item's display name.
 */
package com.torrenix.basics.activity;

import java.io.Serializable;

public class DemoListBean implements Serializable {
    public String name;

    public DemoListBean(String name) {
        this.name = name;
    }
}
