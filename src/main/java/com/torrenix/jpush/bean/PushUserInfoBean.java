package com.torrenix.jpush.bean;

import java.io.Serializable;

/** Push payload for a station (app message) notice: category is the station id to open. */
public class PushUserInfoBean implements Serializable {

    private String category;

    public String getCategory() {
        return category;
    }
}
