// Stand-in for TUIKit: builds chat rows from IM messages and new outgoing messages.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageInfoUtil {
    public static MessageInfo buildTextMessage(String text) {
        return build(V2TIMManager.getMessageManager().createTextMessage(text));
    }

    public static MessageInfo buildCustomMessage(String data) {
        return build(V2TIMManager.getMessageManager().createCustomMessage(data.getBytes()));
    }

    public static MessageInfo buildImageMessage(String path) {
        return build(V2TIMManager.getMessageManager().createImageMessage(path));
    }

    public static MessageInfo buildAudioMessage(String path, int duration) {
        return build(V2TIMManager.getMessageManager().createSoundMessage(path, duration));
    }

    private static MessageInfo build(V2TIMMessage msg) {
        MessageInfo info = TIMMessage2MessageInfo(msg, false).get(0);
        info.setSelf(true);
        info.setFromUser(V2TIMManager.getInstance().getLoginUser());
        info.setMsgTime(System.currentTimeMillis() / 1000);
        return info;
    }

    /** One row per message (the stand-in's messages carry one element). */
    public static List<MessageInfo> TIMMessage2MessageInfo(V2TIMMessage msg, boolean isGroup) {
        List<MessageInfo> list = new ArrayList<>();
        if (msg == null) {
            return list;
        }
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(msg);
        info.setId(msg.getMsgID());
        info.setFromUser(msg.getSender());
        info.setSelf(msg.isSelf());
        info.setMsgTime(msg.getTimestamp());
        // The row type here is the IM element type itself, unlike TUIKit, whose MessageInfo
        // defines its own MSG_TYPE_ constants and maps each element to one of them.
        info.setMsgType(msg.getElemType());
        switch (msg.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                info.setExtra(msg.getTextElem().getText());
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                byte[] data = msg.getCustomElem().getData();
                info.setExtra(data == null ? "" : new String(data));
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                info.setExtra("[图片]");
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                info.setExtra("[语音]");
                break;
            default:
                info.setExtra("[不支持的消息]");
        }
        list.add(info);
        return list;
    }
}
