// Stand-in for TUIKit: a chat layout for one C2C or group chat; opening a chat loads its messages.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;

public class ChatLayout extends AbsChatLayout {
    private ChatManagerKit chatManager;

    public ChatLayout(Context context) {
        super(context);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ChatManagerKit getChatManager() {
        return chatManager;
    }

    @Override
    public void setChatInfo(ChatInfo chatInfo) {
        super.setChatInfo(chatInfo);
        if (chatInfo == null) {
            return;
        }
        V2TIMValueCallback<V2TIMConversation> load = new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation conversation) {
                loadChatMessages(null, chatInfo.getPatientAccountId());
            }

            @Override
            public void onError(int code, String desc) {
            }
        };
        if (chatInfo.getType() == V2TIMConversation.V2TIM_C2C) {
            chatManager = C2CChatManagerKit.getInstance();
            C2CChatManagerKit.getInstance().setCurrentChatInfo(chatInfo, load);
        } else {
            GroupInfo group = chatInfo instanceof GroupInfo ? (GroupInfo) chatInfo : new GroupInfo();
            group.setId(chatInfo.getId());
            group.setChatName(chatInfo.getChatName());
            group.setPatientAccountId(chatInfo.getPatientAccountId());
            group.setMedicalOrderId(chatInfo.getMedicalOrderId());
            chatManager = GroupChatManagerKit.getInstance();
            GroupChatManagerKit.getInstance().setCurrentChatInfo(group, load);
        }
    }
}
