// Stand-in for Tencent IM SDK: one message; its data live in the wrapped Message record (field "message").
package com.tencent.imsdk.v2;

import com.tencent.imsdk.message.CustomElement;
import com.tencent.imsdk.message.ImageElement;
import com.tencent.imsdk.message.Message;
import com.tencent.imsdk.message.MessageBaseElement;
import com.tencent.imsdk.message.SoundElement;
import com.tencent.imsdk.message.TextElement;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_NONE = 0, V2TIM_ELEM_TYPE_TEXT = 1, V2TIM_ELEM_TYPE_CUSTOM = 2,
            V2TIM_ELEM_TYPE_IMAGE = 3, V2TIM_ELEM_TYPE_SOUND = 4, V2TIM_ELEM_TYPE_VIDEO = 5, V2TIM_ELEM_TYPE_FILE = 6,
            V2TIM_ELEM_TYPE_LOCATION = 7, V2TIM_ELEM_TYPE_FACE = 8;

    private Message message = new Message();

    Message record() {
        return message;
    }

    private MessageBaseElement element() {
        return message.messageBaseElements == null || message.messageBaseElements.isEmpty() ? null : message.messageBaseElements.get(0);
    }

    public String getMsgID() {
        return message.msgID;
    }

    /** Server time in seconds. */
    public long getTimestamp() {
        return message.serverTime;
    }

    public String getSender() {
        return message.senderUserID;
    }

    public String getNickName() {
        return message.nickName;
    }

    public String getFaceUrl() {
        return message.faceUrl;
    }

    public String getUserID() {
        return message.userID;
    }

    public String getGroupID() {
        return message.groupID;
    }

    public boolean isSelf() {
        return message.senderUserID != null && message.senderUserID.equals(V2TIMManager.getInstance().getLoginUser());
    }

    public String getCloudCustomData() {
        return message.cloudCustomData;
    }

    public void setCloudCustomData(String data) {
        message.cloudCustomData = data;
    }

    /**
     * Only text, custom, image and sound elements are modeled, so any other message reports
     * V2TIM_ELEM_TYPE_NONE here, where the real SDK reports its own type.
     */
    public int getElemType() {
        MessageBaseElement e = element();
        return e instanceof TextElement ? V2TIM_ELEM_TYPE_TEXT : e instanceof CustomElement ? V2TIM_ELEM_TYPE_CUSTOM
                : e instanceof ImageElement ? V2TIM_ELEM_TYPE_IMAGE : e instanceof SoundElement ? V2TIM_ELEM_TYPE_SOUND : V2TIM_ELEM_TYPE_NONE;
    }

    public V2TIMTextElem getTextElem() {
        MessageBaseElement e = element();
        return e instanceof TextElement ? new V2TIMTextElem(((TextElement) e).getTextContent()) : null;
    }

    public V2TIMCustomElem getCustomElem() {
        MessageBaseElement e = element();
        return e instanceof CustomElement ? new V2TIMCustomElem((CustomElement) e) : null;
    }

    public V2TIMImageElem getImageElem() {
        MessageBaseElement e = element();
        return e instanceof ImageElement ? new V2TIMImageElem((ImageElement) e) : null;
    }

    public V2TIMSoundElem getSoundElem() {
        MessageBaseElement e = element();
        return e instanceof SoundElement ? new V2TIMSoundElem((SoundElement) e) : null;
    }

    /**
     * This is always null, even for a location message, whereas the real SDK returns the location
     * element when the message holds one.
     */
    public V2TIMLocationElem getLocationElem() {
        return null;
    }
}
