/*
 * Serializable holder for a doctor-group message with a business type, title, text body and image
 * list. It is read and written only through plain getters and setters, nothing is validated, and
 * every field is null until set.
 */
package com.torrenix.doctor.module.chat.bean;

import java.io.Serializable;
import java.util.List;

public class DoctorGroupMessageBean implements Serializable {
    private String businessType;
    private String context;
    private List<String> images;
    private String title;

    public DoctorGroupMessageBean() {
        
    }
    
    public String getBusinessType() {
        return businessType;
    }

    public String getContext() {
        return context;
    }

    /**
     * Returns the stored list itself, so the caller's edits change this bean.
     */
    public List<String> getImages() {
        return images;
    }

    public String getTitle() {
        return title;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
