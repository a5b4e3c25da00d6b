/*
 * Defines the user-experience log events, each pairing a display name with an event type.
 * Constants built with one argument get the default type "普通事件", while page_function_event_type
 * supplies its own type string.
 */
package com.torrenix.basics.manager.uelog;

public enum EventEnum {
    page_function_event_type("页面_功能_事件名称", "事件类型"),
    login_phone("登录_手机号"),
    login_wx("登录_微信"),
    login_ysxy("登录_隐私协议"),
    AIInquiryDetailPage("智能问诊详情"),
    ChineseMedicineDetailPage("中药详情"),
    CommonUseREPEvent("常用处方"),
    HomePage("首页"),
    ImageTextReceptionEvent("图文接诊"),
    VideoReceptionEvent("视频接诊"),
    InquiryCode("问诊码"),
    InquiryRecordEvent("问诊记录"),
    InquirySaveOverEvent("保存并结束"),
    MePage("我的"),
    MyPatientEvent("我的患者"),
    MySetEvent("我的设置"),
    OverInquiryEvent("结束问诊"),
    PatientsHistoryPage("患者历史"),
    PatientsInfoDesPage("病情描述"),
    PauseEvent("暂停"),
    REPSIGNEvent("处方栈签名"),
    ServiceEnabledEvent("服务开启"),
    StartClinicalEvent("开始接诊"),
    StopClinicalEvent("停止接诊"),
    VideoJumpEvent("视频跳过"),
    WesternMedicineDetailPage("西药详情"),
    YWXSign("医网信签名"),
    PrescriptionWarnEvent("处方处方警告"),
    page_function_event("页面_功能_事件名称");

    private final String eventName;
    private final String eventType;

    /**
     * Delegates to the two-argument constructor so every single-name constant shares one default
     * type; for example, HomePage ends with eventName "首页" and eventType "普通事件".
     */
    EventEnum(String eventName) {
        this(eventName, "普通事件");
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventType() {
        return eventType;
    }

    /**
     * Both fields are final, so each constant's name and type are fixed once the enum class
     * initializes.
     */
    EventEnum(String eventName, String eventType) {
        this.eventName = eventName;
        this.eventType = eventType;
    }
}
