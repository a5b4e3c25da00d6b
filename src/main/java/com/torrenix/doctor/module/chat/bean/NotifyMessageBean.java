/*
 * Carries a notify message sent as an HTTP parameter, with the target user, store, inquiry and
 * record ids, and a map of auth data per user.
 */
package com.torrenix.doctor.module.chat.bean;

import com.torrenix.library.http.model.HttpParam;

import java.io.Serializable;
import java.util.HashMap;

public class NotifyMessageBean extends HttpParam {

    public String role;
    public int sdkAppId;
    public String accountType;
    public long toUser;         //  目标用户id
    public String strToUser;    //  目标用户登录名
    public String strRoomId;    //  房间id
    public int roomId;          //  房间id
    public long businessId;     //  门店集团id
    public String businessName; //  门店集团名称
    public long storeId;        //  门店id
    public String storeName;    //  门店名称
    public String source;       //  来源
    public String phoneNo;      //  门店联系方式
    public String inquiryId;    //  问诊单号
    public long patientId;      //  患者id
    public long recordId;       //  接诊记录id
    public int message; // 消息类型
    public int buriedPointSource; // 埋点来源
    public int callCountDTU;
    public int callCountUTD;
    public int doctorServiceId;
    public long fromUser;
    public int inquiryConsultationType;


    public HashMap<String, AuthMapBean> authMap;

    //以toUser的值为key
    public AuthMapBean getToUserAuth()  {
        if (authMap != null) {
            return authMap.get("" + toUser);
        } else {
            return new AuthMapBean();
        }
    }
    // 新的key就是 toUser
    public AuthMapBean getNewToUserAuth()  {
        // Looks up the literal key toUser instead of its value; the same null rules apply.
        if (authMap != null) {
            return authMap.get("toUser");
        } else {
            return new AuthMapBean();
        }
    }

    public static class AuthMapBean implements Serializable {
        public String userSig;
        public String privateMapKey;
    }
}
