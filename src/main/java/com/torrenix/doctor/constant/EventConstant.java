/*
 * Defines integer event codes, plus one string key, passed to EventPoster; for example,
 * UserManager.imLogin posts SDK_INIT when IM login fails with 6017. They are plain ints rather
 * than an enum, so the compiler does not enforce uniqueness. The values shown, checked one by one,
 * are all distinct. They mix decimal and hex literals and are grouped roughly by area: main
 * screen, chat and inquiry, store and login, WeChat, IM, JS bridge, authentication and groups.
 */
package com.torrenix.doctor.constant;

import java.io.Serializable;

// Global Event Constants.
public class EventConstant implements Serializable {

    public static final int MAIN_SWITCH_TAB = 38;
    public static final int MAIN_TITLE_NUM = 39;
    public static final int MAIN_TITLE_TAB_2_POINT = 40;
    //刷新待问诊列表
    public static final int REFRESH_PATIENT_WAITING_LIST = 41;

    public static final int CHAT_HEAD_CLICK = 48;
    public static final int DOCTOR_STATUS = 50;
    public static final int MAIN_TAB_INDEX = 51;
    //签名流程-刷新签名
    public static final int REFRESH_SIGNATURE = 53;
    public static final int VIDEO_WAIT_DATA_UPDATE = 55;
    public static final int DOCTOR_SAVE_AND_FINISH = 56;
    //问诊聊天
    public static final int CHAT_EVALUATION_CLICK = 65;
    public static final int CHAT_EVALUATION_GENERATE = 66;
    public static final int FINISH_VIDEO = 67;
    /**
     * 0x53 is 83; the hex codes in this class (0x49 to 0x56, decimal 73 to 86) fall between the
     * small decimal codes and do not collide with them.
     */
    public static final int APP_ONDESTROY = 0x53;
    //SOCKET消息通知
    public static final int SOCKET_MSG = 70;
    //文字问诊待问诊列表
    public static final int TEXT_WAIT_DATA_UPDATE = 71;
    public static final int REFRESH_VIDEO_PATIENT_WAITING_LIST = 72;
    /**
     * 0x49 is 73, just past TEXT_WAIT_DATA_UPDATE (71) and REFRESH_VIDEO_PATIENT_WAITING_LIST
     * (72).
     */
    public static final int TEXT_VIDEO_WAIT_SYS = 0x49;
    //处方
    public static final int REFRESH_PRESCRIPTION_LIST = 49;
    public static final int CHAT_REFERRAL = 0x50;
    public static final int CHAT_PRESCRIPTION = 0x51;
    public static final int CHAT_PRESCRIPTION_GENERATE = 0x52;
    public static final int CHAT_REFERRAL_GENERATE = 0x54;
    public static final int CHAT_TO_FIRST_MESSAGE = 0x56;


    /**
     * Posted by UserManager.imLogin when IM login fails with code 6017, just before it retries
     * through GJImClientManager.
     */
    public static final int SDK_INIT = 0x55;
    //切换门店
    public static final int CHANGE_STORE = 25;
    /**
     * The only String here, so it cannot be passed where an int code is expected.
     */
    public static final String OPEN_MAIN_PAGE = "OPEN_MAIN_PAGE";
    //登录
    public static final int LOGIN = 1025;
    public static final int SWITCH_STORE = 1026;
    //刷新首页
    public static final int REFRESH_HOME = 23;
    //刷新消息推送
    public static final int REFRESH_PUSH_MESSAGE = 33;
    //微信
    public static final int WX_AUTH = 19;
    public static final int WX_SHARE = 20;
    public static final int WX_PAY = 321;

    /**
     * IM codes 4128 to 4137 are 0x1020 to 0x1029; the data-carrying variant jumps to 4151.
     */
    public static final int IM_MESSAGE_CHANGED = 4128;
    public static final int IM_MESSAGE_CHANGED_WITH_DATA = 4151;//携带数据
    public static final int IM_MESSAGE_UNREAD_CHANGED = 4129;
    public static final int IM_MESSAGE_SEND = 4130;
    public static final int CONSULTATION_CHANGE = 4131;
    public static final int SAVE_AND_FINISH = 4132;
    public static final int SAVE_AND_FINISH_REASON = 4133;
    public static final int SELECTED_PATIENT_TO_GROUP_MESSAGE = 4134;
    public static final int REFRESH_PATIENT = 4135;
    public static final int REFRESH_UNREGISTER_PATIENT = 4136;
    public static final int REFRESH_SERVICE_SETTING = 4137;
    //JS传参使用
    public static final int JS_IM_MESSAGE = 4112;
    public static final int JS_CLOSE_MESSAGE = 4113;

    /**
     * Auth codes 4097 to 4105 are consecutive, 0x1001 to 0x1009; FORCE_OFFLINE and
     * INQUIRY_LOCAL_FINISHED follow at 0x1060 and 0x1061.
     */
    public static final int AUTH_LOGIN = 4097;
    public static final int AUTH_LOGOUT = 4098;
    public static final int AUTH_INVALID = 4099;
    public static final int AUTH_SINGLE = 4100;
    public static final int AUTH_USER_SIG_EXPIRED = 4101;
    public static final int AUTH_PHONE_NUM_CHANGED = 4102;
    public static final int AUTH_PHONE_NUM_CANCEL = 4103;
    public static final int AUTH_PHONE_NUM_JUMP = 4104;
    public static final int AUTH_PHONE_NUM_JUMP_1 = 4105;
    public static final int FORCE_OFFLINE = 4192;
    public static final int INQUIRY_LOCAL_FINISHED = 4193;
    /**
     * 4145 sits next to the group codes 4146 to 4150, which are not listed in numeric order.
     */
    public static final int ON_SERVER_STATUS_CHANGED = 4145;
    //删除分组
    public static final int ON_DELETE_GROUP_SUCCESS = 4147;
    //添加病人到分组
    public static final int ON_ADD_PATIENT_TO_GROUP_SUCCESS = 4148;
    //修改分组名称
    public static final int ON_SAVE_GROUP_NAME_SUCCESS = 4146;
    //修改病人信息
    public static final int ON_CHANGE_PATIENT_INFO = 4149;
    //测试消息
    public static final int ON_SEND_TESTING_IM = 4150;

    //接收续方病人
    public static final int TO_REPLY_CONTINUE_DRUG = 4144;
    //观众人数
    public static final int AUDIENCE_NUM = 4176;
    /**
     * Audience and video-finish codes are 0x1070 and 0x1071.
     */
    public static final int ON_VIDEO_FINISH = 4177;

    /**
     * 4181 is 0x1075, the highest code in this class.
     */
    public static final int REVEIVE_WAIT_LIST = 4181;
}
