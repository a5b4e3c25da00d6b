// Stand-in for TUIKit: the one-to-one chat that is open.
package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;

import java.util.List;

public class C2CChatManagerKit extends ChatManagerKit {
    private static final C2CChatManagerKit INSTANCE = new C2CChatManagerKit();
    private ChatInfo chatInfo;

    public static C2CChatManagerKit getInstance() {
        return INSTANCE;
    }

    private C2CChatManagerKit() {
        listenForMessages();
    }

    public void setCurrentChatInfo(ChatInfo info, V2TIMValueCallback<V2TIMConversation> callback) {
        chatInfo = info;
        open(callback);
    }

    @Override
    public ChatInfo getCurrentChatInfo() {
        return chatInfo;
    }

    @Override
    protected boolean isGroup() {
        return false;
    }

    public void onReadReport(List<V2TIMMessageReceipt> receipts) {
        for (V2TIMMessageReceipt r : receipts) {
            onPeerRead(r.getUserID(), r.getTimestamp());
        }
    }
}
