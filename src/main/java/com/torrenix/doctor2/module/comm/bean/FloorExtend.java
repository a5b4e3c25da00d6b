package com.torrenix.doctor2.module.comm.bean;

import java.io.Serializable;

/**
 * A floor position's "extend": the permission notice shown once before the entry opens.
 */
public class FloorExtend implements Serializable {
    private String title;
    private String icon;
    private String contentText;
    private String permissionText;

    public String getTitle() { return title; }

    public String getIcon() { return icon; }

    public String getContentText() { return contentText; }

    public String getPermissionText() { return permissionText; }
}
