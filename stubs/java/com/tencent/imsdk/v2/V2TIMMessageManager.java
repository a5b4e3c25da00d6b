// Stand-in for Tencent IM SDK: creates, sends, stores and delivers messages in memory; receiveMessage and readByPeer are the test's way in.
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import com.tencent.imsdk.message.CustomElement;
import com.tencent.imsdk.message.ImageElement;
import com.tencent.imsdk.message.Message;
import com.tencent.imsdk.message.MessageBaseElement;
import com.tencent.imsdk.message.SoundElement;
import com.tencent.imsdk.message.TextElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {
    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();
    private long seq;

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private static V2TIMMessage create(MessageBaseElement element) {
        V2TIMMessage msg = new V2TIMMessage();
        msg.record().messageBaseElements.add(element);
        return msg;
    }

    public V2TIMMessage createTextMessage(String text) {
        TextElement e = new TextElement();
        e.setTextContent(text);
        return create(e);
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return createCustomMessage(data, null, null);
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        CustomElement e = new CustomElement();
        e.data = data;
        e.description = description;
        e.extension = extension;
        return create(e);
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        ImageElement e = new ImageElement();
        e.originImageUrl = imagePath;
        return create(e);
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        SoundElement e = new SoundElement();
        e.soundDownloadUrl = soundPath;
        e.soundDuration = duration;
        return create(e);
    }

    /** Sends to a user (receiver) or into a group (groupID): the message is stored in that conversation. */
    public void sendMessage(V2TIMMessage msg, String receiver, String groupID, V2TIMValueCallback<V2TIMMessage> callback) {
        // Unlike the real SDK, nothing goes over a network: the message is stored in memory and
        // the callback runs before sendMessage returns, on the caller's thread.
        String self = V2TIMManager.getInstance().getLoginUser();
        if (self == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
        } else if (TextUtils.isEmpty(receiver) && TextUtils.isEmpty(groupID)) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "no receiver");
        } else {
            store(msg, self, receiver, groupID);
            callback.onSuccess(msg);
        }
    }

    /**
     * Delivers a message that sender (e.g. a patient) sent to the logged-in user, or into groupID when that is not
     * null: it is stored, counted as unread and passed to every advanced message listener.
     */
    public static void receiveMessage(String sender, String groupID, V2TIMMessage msg) {
        // The real SDK has no such entry point, since incoming messages come from its server; here
        // a test must log in first or this throws.
        if (V2TIMManager.getInstance().getLoginUser() == null) {
            throw new IllegalStateException("IM not logged in");
        }
        V2TIMMessageManager manager = V2TIMManager.getMessageManager();
        manager.store(msg, sender, sender, groupID).unreadCount++;
        for (V2TIMAdvancedMsgListener l : manager.listeners) {
            l.onRecvNewMessage(msg);
        }
    }

    /** userID (e.g. a patient) reads the one-to-one chat: every listener gets the read receipt. */
    public static void readByPeer(String userID) {
        List<V2TIMMessageReceipt> receipts = Collections.singletonList(new V2TIMMessageReceipt(userID, System.currentTimeMillis() / 1000));
        for (V2TIMAdvancedMsgListener l : V2TIMManager.getMessageManager().listeners) {
            l.onRecvC2CReadReceipt(receipts);
        }
    }

    private V2TIMConversation store(V2TIMMessage msg, String sender, String peer, String groupID) {
        Message m = msg.record();
        V2TIMUserFullInfo profile = V2TIMManager.getInstance().profile(sender);
        m.senderUserID = sender;
        m.nickName = profile.getNickName();
        m.faceUrl = profile.getFaceUrl();
        m.groupID = TextUtils.isEmpty(groupID) ? null : groupID;
        m.userID = m.groupID == null ? peer : null;
        m.seq = ++seq;
        // The time comes from the device clock in seconds, not from a server, so messages stored
        // in the same second share a timestamp.
        m.serverTime = System.currentTimeMillis() / 1000;
        // The id is built from the counter that every conversation shares, so the third message
        // stored anywhere gets "msg-3"; the real SDK assigns its own ids.
        if (m.msgID == null) {
            m.msgID = "msg-" + m.seq;
        }
        V2TIMConversation c = V2TIMManager.getConversationManager().of(m.groupID != null ? "group_" + m.groupID : "c2c_" + peer);
        c.messages.add(msg);
        return c;
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        V2TIMManager.getConversationManager().of("c2c_" + userID).unreadCount = 0;
        V2TIMManager.ok(callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        V2TIMManager.getConversationManager().of("group_" + groupID).unreadCount = 0;
        V2TIMManager.ok(callback);
    }

    public void markAllMessageAsRead(V2TIMCallback callback) {
        for (V2TIMConversation c : V2TIMManager.getConversationManager().conversations.values()) {
            c.unreadCount = 0;
        }
        V2TIMManager.ok(callback);
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("c2c_" + userID, count, lastMsg, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("group_" + groupID, count, lastMsg, callback);
    }

    /** Up to count stored messages older than lastMsg (or the newest ones), newest first. */
    private void history(String conversationID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> stored = V2TIMManager.getConversationManager().of(conversationID).messages;
        int end = lastMsg == null ? stored.size() : Math.max(0, stored.indexOf(lastMsg));
        List<V2TIMMessage> list = new ArrayList<>();
        for (int i = end - 1; i >= 0 && list.size() < count; i--) {
            list.add(stored.get(i));
        }
        callback.onSuccess(list);
    }
}
