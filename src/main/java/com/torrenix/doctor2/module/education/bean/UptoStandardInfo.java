/*
 * Serializable row bean for the standard-query list that UptoStandListAdapter renders. Its nested
 * ProjectSettingProp holds the per-audience minimums for listener counts and durations.
 */
package com.torrenix.doctor2.module.education.bean;

import java.io.Serializable;

/*
 * 达标查询实体类
 */
public class UptoStandardInfo implements Serializable {

    public String id;
    public int type;
    public String contractId;
    public String reachStatus;
    public String notReachReason;
    public String creatorId;
    public String region;
    public String name;
    /**
     * UptoStandListAdapter treats 0 as settled and 1 as pending.
     */
    public int settleStatus;
    public String replayUrl;
    public int audienceType;
    public ProjectSettingProp projectSettingView;
    public int enrollmentNum;
    public String userName;
    public String actualFinishTime;
    public String actualStartTime;
    public int meetingStatus;
    public int totalParticipantCount;
    /**
     * Shown as given, with no formatting.
     */
    public String sufficeLine;
    /**
     * Held as a string; UptoStandListAdapter appends 分钟 to it for display.
     */
    public String totalMinutes;
    /**
     * A value of 0 means the rating card has not been scored, and the adapter then shows the
     * control for rating.
     */
    public int essStatus;
    public String reserveStartTime;
    public String reserveFinishTime;

    /**
     * Static nested class, so it serializes on its own without an enclosing UptoStandardInfo.
     */
    public static class ProjectSettingProp implements Serializable {
        //医生最小听众
        public int doctorMinimumListener;
        //单听众最少时长比例
        public int doctorSingleViewerShortestDurationPercent;
        //主讲人时长
        public int doctorLecturerShortestDuration;
        //单听众最少时长分钟
        public int doctorSingleViewerShortestDuration;
        //患者最小听众
        public int patientMinimumListener;
        //单听众最少时长比例
        public int patientSingleViewerShortestDurationPercent;
        //主讲人时长-分钟
        public int patientLecturerShortestDuration;
        //单听众最少时长
        public int patientSingleViewerShortestDuration;
    }

}
