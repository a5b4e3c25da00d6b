// Stand-in for TUIKit (the app's version): the open chat. Sends through the IM service (tagging messages with the
// chat's medical order id), loads history from the app's backend through GJImClientManager, and shows the open
// chat's incoming IM messages.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.gjimmanage.GJImClientManager;
import com.tencent.qcloud.tim.uikit.gjimmanage.client.TIMMessageConverter;
import com.tencent.qcloud.tim.uikit.gjimmanage.message.IMMessageRoot;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Subclasses supply the open chat and whether it is a group. open() makes the chat active, bind()
 * supplies the list adapter, and exitChat() clears both. While an adapter is bound, sent, received
 * and loaded messages are all added to it: received ones at the end, history pages at the top.
 */
public abstract class ChatManagerKit {
    public interface OnNewMessageRecv {
        void onRecv(V2TIMMessage msg);
    }

    /** Passed to the backend when loading history. */
    public boolean isHistory;
    /**
     * Set by open() and cleared by exitChat(); onReceive drops every incoming message while this
     * is false.
     */
    private boolean active;
    private MessageListAdapter adapter;
    private OnNewMessageRecv onNewMessageRecv;

    public abstract ChatInfo getCurrentChatInfo();

    protected abstract boolean isGroup();

    protected void listenForMessages() {
        // Each call adds one more listener. Every message it receives goes through onReceive,
        // which keeps only those for the open chat.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                onReceive(msg);
            }
        });
    }

    protected void open(V2TIMValueCallback<V2TIMConversation> callback) {
        active = true;
        markRead();
        // The conversation id is the chat id with a "group_" or "c2c_" prefix, e.g. peer "u42"
        // gives "c2c_u42".
        V2TIMManager.getConversationManager().getConversation((isGroup() ? "group_" : "c2c_") + getCurrentChatInfo().getId(), callback);
    }

    private void markRead() {
        String id = getCurrentChatInfo().getId();
        if (isGroup()) {
            // The null callback means the result of marking read is not looked at.
            V2TIMManager.getMessageManager().markGroupMessageAsRead(id, null);
        } else {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(id, null);
        }
    }

    void bind(MessageListAdapter adapter) {
        this.adapter = adapter;
    }

    public void exitChat() {
        active = false;
        // With the adapter dropped, later sends, receipts and history loads no longer touch the
        // list.
        adapter = null;
    }

    public void setOnNewMessageRecv(OnNewMessageRecv listener) {
        onNewMessageRecv = listener;
    }

    private void onReceive(V2TIMMessage msg) {
        ChatInfo chat = getCurrentChatInfo();
        // For a group chat the message's group id must equal the chat id. For C2C the message must
        // have no group id and its user id must equal the chat id. E.g. with chat id "u42", a
        // message from u42 inside group "g1" is dropped.
        if (!active || chat == null || chat.getId() == null
                || !(isGroup() ? chat.getId().equals(msg.getGroupID()) : msg.getGroupID() == null && chat.getId().equals(msg.getUserID()))) {
            return;
        }
        // The message arrived while the chat is showing, so the conversation is marked read again.
        markRead();
        if (adapter != null) {
            // Conversion can yield a list, so the results are appended after the current last
            // item.
            adapter.addAll(adapter.getData().size(), MessageInfoUtil.TIMMessage2MessageInfo(msg, isGroup()));
        }
        if (onNewMessageRecv != null) {
            onNewMessageRecv.onRecv(msg);
        }
    }

    /** A read receipt from userID: the open chat's own messages up to timestamp (seconds) show as read. */
    protected void onPeerRead(String userID, long timestamp) {
        ChatInfo chat = getCurrentChatInfo();
        // Receipts for any chat other than the open one are ignored; userID must not be null,
        // since equals is called on it.
        if (adapter == null || chat == null || !userID.equals(chat.getId())) {
            return;
        }
        for (MessageInfo m : adapter.getData()) {
            // A message already read stays read. Otherwise only own messages at or before the
            // receipt time flip: with timestamp 100, own messages at 90 and 100 become read and
            // one at 101 does not.
            m.setPeerRead(m.isPeerRead() || m.isSelf() && m.getMsgTime() <= timestamp);
        }
        adapter.notifyDataSetChanged();
    }

    public void sendMessage(MessageInfo message, boolean retry, IUIKitCallBack callBack) {
        ChatInfo chat = getCurrentChatInfo();
        if (chat == null || TextUtils.isEmpty(chat.getId())) {
            // Without a chat id there is no receiver, so the callback fails with code 6017 and
            // nothing is sent.
            callBack.onError("ChatManagerKit", 6017, "no chat is open");
            return;
        }
        V2TIMMessage msg = message.getTIMMessage();
        // The order id is attached only when the chat has a nonzero one and the message has no
        // custom data yet, so data already on the message, as on a retry, is kept.
        if (chat.getMedicalOrderId() != 0 && msg.getCloudCustomData() == null) {
            msg.setCloudCustomData(new Gson().toJson(new MedicalOrderId(chat.getMedicalOrderId())));
        }
        // C2C sends pass the chat id as receiver and null as group; group sends do the reverse.
        V2TIMManager.getMessageManager().sendMessage(msg, isGroup() ? null : chat.getId(), isGroup() ? chat.getId() : null,
                new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage sent) {
                        // The server's message id and timestamp are copied onto the shown message.
                        message.setId(sent.getMsgID());
                        message.setMsgTime(sent.getTimestamp());
                        // A retried message is already in the list, so only first sends are
                        // appended.
                        if (!retry && adapter != null) {
                            adapter.addAll(adapter.getData().size(), Collections.singletonList(message));
                        }
                        callBack.onSuccess(message);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callBack.onError("ChatManagerKit", code, desc);
                    }
                });
    }

    /** Loads the page of history before lastMessage (the latest page when null) and puts it at the top. */
    public void loadChatMessages(MessageInfo lastMessage, long patientAccountId, IUIKitCallBack callBack) {
        // An empty id asks the backend for the latest page; the patient account id is sent as
        // text.
        GJImClientManager.Companion.getInstance().loadMessage(lastMessage == null ? "" : lastMessage.getId(), String.valueOf(patientAccountId),
                isHistory, new IUIKitCallBack<List<IMMessageRoot>>() {
                    @Override
                    public void onSuccess(List<IMMessageRoot> roots) {
                        List<V2TIMMessage> msgs = new ArrayList<>();
                        if (roots != null) {
                            msgs.addAll(new TIMMessageConverter().convertMessage(roots));
                        }
                        // Sorting oldest first before inserting at index 0 keeps the older page in
                        // time order above the messages already shown.
                        msgs.sort(Comparator.comparingLong(V2TIMMessage::getTimestamp));
                        List<MessageInfo> infos = new ArrayList<>();
                        for (V2TIMMessage m : msgs) {
                            infos.addAll(MessageInfoUtil.TIMMessage2MessageInfo(m, isGroup()));
                        }
                        if (adapter != null) {
                            adapter.addAll(0, infos);
                        }
                        // The callback gets the converted page even when no adapter is bound.
                        callBack.onSuccess(infos);
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        callBack.onError(module, errCode, errMsg);
                    }
                });
    }
}
