/*
 * Serializable bean with a type, an authenticated flag and an ApproveInfo. ApproveInfo is a
 * non-static inner class, so each instance is tied to an enclosing MeetingFlowInfo.
 */
package com.torrenix.doctor2.module.education.bean;

import java.io.Serializable;

public class MeetingFlowInfo implements Serializable {

    public int type;
    public boolean authenticated;
    public ApproveInfo approveInfo;

    public class ApproveInfo implements Serializable {
        public String idCard;
        public String mobile;
        public String name;
        public String flowId;
        public String url;
    }

}
