/*
 * Plain pair of a title and a pId, not marked Serializable.
 */
package com.torrenix.doctor2.module.education.bean;

public class MeetingTitleInfo {
    public String title;
    public String pId;
}
