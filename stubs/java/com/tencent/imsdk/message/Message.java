// Stand-in for Tencent IM SDK: the message record inside a V2TIMMessage; Gson fills it by these field names.
package com.tencent.imsdk.message;

import java.util.ArrayList;
import java.util.List;

public class Message {
    public String msgID, senderUserID, nickName, faceUrl, userID, groupID, cloudCustomData;
    public long seq, serverTime;
    public List<MessageBaseElement> messageBaseElements = new ArrayList<>();
}
