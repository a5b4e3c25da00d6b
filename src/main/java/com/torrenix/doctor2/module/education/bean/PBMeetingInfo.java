/*
 * Serializable meeting bean. MeetingListAdapter reads its name, lecturerNames, enrollmentCount,
 * reserve times, audienceType, index and liveListCover. It also carries replay, actual-time,
 * participation and standard-result fields for other uses.
 */
package com.torrenix.doctor2.module.education.bean;

import java.io.Serializable;

public class PBMeetingInfo implements Serializable {
    //会议名称
    public String name;
    //主讲人
    public String lecturerNames;
    //报名人数
    public int enrollmentCount;
    //会议开始时间
    public String reserveStartTime;
    /**
     * MeetingListAdapter shows only characters 11 to 16 of this value, and only when
     * reserveStartTime is also non-null.
     */
    public String reserveFinishTime;
    //会议状态(0.未开始，1.进行中,2 已结束)
    public int meetingStatus;
    //医院名称
    public String userName;
    public int type;
    public String id;
    public int threePlatformId;
    public int webinarId;
    public int enrollmentNum;
    //会议封面
    public String liveListCover;
    //视频地址
    public String roomNo;
    //单条记录用于记录 1，2位置
    public int index;
    //禁言属性
    public boolean forbidChat;

    //目标受众类型：0医教会、1患教会
    public int audienceType;

    public int enableMeetingReplay;
    public String replayUrl;
    public int totalMinutes;
    public String actualFinishTime;
    public String actualStartTime;
    public String contractId;
    //0 代表未达标 1代表达标
    public int reachStatus;
    public String creatorId;
    public int totalParticipantCount;
    public String notReachReason;
    public String projectSettingView;
    public String region;


}
