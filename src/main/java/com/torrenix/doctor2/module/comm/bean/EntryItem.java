/*
 * A mutable holder set field by field by whoever builds workbench entries. It is Serializable so
 * it can go into a Bundle or Intent. FloorExtend is Serializable too, but object must also be, or
 * writing the item fails.
 */
package com.torrenix.doctor2.module.comm.bean;

import java.io.Serializable;

/**
 * One tappable entry of the workbench (floor position, project, to-do task or banner picture).
 * object holds the bean it was built from.
 */
public class EntryItem implements Serializable {
    /**
     * Integer, so an entry with no id keeps null, unlike resourceId, which defaults to 0.
     */
    private Integer id;
    private String title;
    /**
     * Picture source as text, beside resourceId, a local resource id that stays 0 when never set.
     */
    private String remotePicAddress;
    private int resourceId;
    private String url;
    /**
     * Untyped, so readers cast it back to the bean the entry was built from. Writing the item
     * fails if this is not Serializable.
     */
    private Object object;
    private boolean showRedDot;
    /**
     * Defaults to 0 when never set.
     */
    private int authenticationType;
    /**
     * Null when the entry has no notice to show.
     */
    private FloorExtend extend;

    public Integer getId() { return id; }

    public void setId(Integer id) { this.id = id; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getRemotePicAddress() { return remotePicAddress; }

    public void setRemotePicAddress(String remotePicAddress) { this.remotePicAddress = remotePicAddress; }

    public int getResourceId() { return resourceId; }

    public void setResourceId(int resourceId) { this.resourceId = resourceId; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public Object getObject() { return object; }

    public void setObject(Object object) { this.object = object; }

    public boolean isShowRedDot() { return showRedDot; }

    public void setShowRedDot(boolean showRedDot) { this.showRedDot = showRedDot; }

    public int getAuthenticationType() { return authenticationType; }

    public void setAuthenticationType(int authenticationType) { this.authenticationType = authenticationType; }

    public FloorExtend getExtend() { return extend; }

    public void setExtend(FloorExtend extend) { this.extend = extend; }
}
