package com.torrenix.doctor2.module.education.bean;

import java.io.Serializable;

/**
 * The list adapter reads reserveStartTime's first 16 characters, hides the divider when index is
 * 1, and titles only audienceType 0 or 1.
 */
public class MeetingInfo implements Serializable {
    //会议名称
    public String name;
    //主讲人
    public String lecturerNames;
    //报名人数
    public int enrollmentCount;
    //会议开始时间
    public String reserveStartTime;
    //会议状态(0.未开始，1.进行中)
    public int meetingStatus;
    //医院名称
    public String userName;
    public String id;
    //会议简介
    public String meetingBrief;
    //摘要
    public String summary;
    public int threePlatformId;
    public int webinarId;
    //视频类型/session/livec
    public String type;
    //会议封面
    public String liveListCover;
    //会议封面
    public String liveNotBeginCover;
    //视频地址
    public String roomNo;
    //分类ID
    public String categoryId;
    //单条记录用于记录 1，2位置
    public int index;

    //会议关联人类型：0主讲，1已报名
    public int userType;
    //目标受众类型：0医教会、1患教会
    public int audienceType;
    //禁言属性
    public boolean forbidChat;
    //是否无直播可看回放
    public boolean isShowReplayWhenFinish;

}
