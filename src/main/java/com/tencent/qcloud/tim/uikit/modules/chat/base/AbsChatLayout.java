// Stand-in for TUIKit (the app's version): a chat screen body: title bar, group notice, message list and input.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.NoticeLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * Lays out a title bar, a hidden notice layout, the message list and the input layout, top to
 * bottom. Subclasses supply the ChatManagerKit; each load or send first binds this view's adapter
 * to it.
 */
public abstract class AbsChatLayout extends LinearLayout {
    /**
     * Told, without arguments, that a send succeeded.
     */
    public interface SendMessageListener {
        void onSuccess();
    }

    /**
     * Told which message was sent and whether it was an image. Both listener kinds fire after a
     * successful send.
     */
    public interface OnSendMessageListener {
        void onSend(MessageInfo messageInfo, boolean sendImageMessageFlag);
    }

    protected final NoticeLayout mGroupApplyLayout;
    private final TitleBarLayout titleBar;
    private final MessageLayout messageLayout;
    private final InputLayout inputLayout;
    private final MessageListAdapter mAdapter;
    private ChatInfo chatInfo;
    private IUIKitCallBack uiKitCallBack;
    private SendMessageListener sendMessageListener;
    private OnSendMessageListener onSendMessageListener;

    public AbsChatLayout(Context context) {
        this(context, null);
    }

    public AbsChatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        addView(titleBar = new TitleBarLayout(context));
        addView(mGroupApplyLayout = new NoticeLayout(context));
        mGroupApplyLayout.setVisibility(GONE);
        // Height 0 with weight 1 gives the message list all the space the other views leave.
        addView(messageLayout = new MessageLayout(context), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(inputLayout = new InputLayout(context));
        messageLayout.setAdapter(mAdapter = new MessageListAdapter(messageLayout));
        // Messages from the input are sent as new, never as a resend.
        inputLayout.setMessageHandler(msg -> sendMessage(msg, false));
        messageLayout.setLoadMoreMessageHandler(() -> {
            if (chatInfo != null && !mAdapter.getData().isEmpty()) {
                // Loads older history anchored on the first message in the adapter. Nothing loads
                // before setChatInfo or while the list is empty.
                loadChatMessages(mAdapter.getData().get(0), chatInfo.getPatientAccountId());
            }
        });
    }

    /** The title bar's back button closes the activity. */
    public void initDefault() {
        titleBar.setOnLeftClickListener(v -> {
            // Finishes only when the view's context is an Activity.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public abstract ChatManagerKit getChatManager();

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
        // The list is emptied on every change, including a change to null.
        mAdapter.clear();
        if (chatInfo != null) {
            titleBar.setTitle(chatInfo.getChatName(), ITitleBarLayout.POSITION.MIDDLE);
        }
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }

    public MessageListAdapter getmAdapter() {
        return mAdapter;
    }

    /** Hears the result of each history load, and send errors. */
    public void setOnIUIKitCallBack(IUIKitCallBack callBack) {
        uiKitCallBack = callBack;
    }

    public void setSendMessageListener(SendMessageListener listener) {
        sendMessageListener = listener;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        onSendMessageListener = listener;
    }

    public void loadChatMessages(MessageInfo lastMessage, long patientAccountId) {
        ChatManagerKit manager = getChatManager();
        if (manager == null) {
            return;
        }
        // Rebinding before each call makes the manager write into this layout's adapter.
        manager.bind(mAdapter);
        manager.loadChatMessages(lastMessage, patientAccountId, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // A null lastMessage means the first page, which is shown scrolled to the newest
                // message.
                if (lastMessage == null) {
                    scrollToEnd();
                }
                if (uiKitCallBack != null) {
                    uiKitCallBack.onSuccess(data);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (uiKitCallBack != null) {
                    uiKitCallBack.onError(module, errCode, errMsg);
                }
            }
        });
    }

    public void sendMessage(MessageInfo message, boolean reSend) {
        ChatManagerKit manager = getChatManager();
        // Without a manager or a message, nothing is sent and no callback fires.
        if (manager == null || message == null) {
            return;
        }
        manager.bind(mAdapter);
        manager.sendMessage(message, reSend, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                scrollToEnd();
                if (sendMessageListener != null) {
                    sendMessageListener.onSuccess();
                }
                if (onSendMessageListener != null) {
                    onSendMessageListener.onSend(message, message.getMsgType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Send failures go to the same callback as history loads.
                if (uiKitCallBack != null) {
                    uiKitCallBack.onError(module, errCode, errMsg);
                }
            }
        });
    }

    public void exitChat() {
        ChatManagerKit manager = getChatManager();
        if (manager != null) {
            manager.exitChat();
        }
        // Audio playback stops even when there is no manager.
        AudioPlayer.getInstance().stopPlay();
    }

    public void scrollToEnd() {
        messageLayout.scrollToPosition(mAdapter.getItemCount() - 1);
    }
}
