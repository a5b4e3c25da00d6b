/*
 * Chat layout for both one-to-one and group conversations, picking a chat manager from the
 * conversation type given to setChatInfo. setChatInfo gets the shared manager instance, copies
 * isHistory onto it, sets the current conversation and loads messages once that succeeds. For
 * groups it also registers itself as the group notify handler, keeps a provisional GroupInfo that
 * an async load replaces, and wires the title-bar icon and apply notice to group screens.
 * getChatManager returns whichever manager the last setChatInfo chose, and null if none has run.
 * sendMessage logs the message extras and posts an IM_MESSAGE_SEND event after each send.
 */
package com.torrenix.doctor2.module.work.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.torrenix.doctor.R;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor2.utils.ext.LogUploadKt;
import com.torrenix.library.utils.log.XLogHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.group.apply.GroupApplyManagerActivity;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoActivity;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import json.JsonUtils;

import app.common.EventPoster;

import app.common.ToastUtils;

/**
 * 单聊/群聊通用的聊天布局
 */
public class V2ChatLayout extends AbsChatLayout implements GroupChatManagerKit.GroupNotifyHandler {

    /**
     * Both managers are shared instances fetched in setChatInfo; only one is used, chosen by
     * isGroupChat.
     */
    private GroupChatManagerKit groupChatManager;
    private C2CChatManagerKit c2cChatManager;
    private boolean isGroupChat = false;
    /**
     * A minimal copy built from the ChatInfo until loadGroupInfo succeeds and replaces it with the
     * full info.
     */
    private GroupInfo groupInfo;
    GroupInfoListener groupInfoListener;

    /**
     * Copied onto the chosen manager inside setChatInfo, so it must be set before that call; later
     * changes are not passed on.
     */
    public boolean isHistory = false;//是否是历史聊天

    public V2ChatLayout(Context context) {
        super(context);

    }

    public V2ChatLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public V2ChatLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * 获取聊天的管理类
     */
    @Override
    public ChatManagerKit getChatManager() {
        // Before any setChatInfo, isGroupChat is false and c2cChatManager is still null, so null
        // is returned.
        if (isGroupChat)
            return groupChatManager;
        else
            return c2cChatManager;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public List<GroupMemberInfo> getGroupMember() {
        // Requires groupInfo, which is only set by setChatInfo for a group conversation; otherwise
        // this dereferences null.
        return groupInfo.getMemberDetails();
    }

    /**
     * 收到群申请系统消息的回调，参见{@link GroupChatManagerKit.GroupNotifyHandler}
     *
     * @param unreadCount 未读个数
     */
    @Override
    public void onApplied(int unreadCount) {
        // A count of 0 hides the apply banner; a count such as 2 formats group_apply_tips with 2
        // and shows it.
        if (unreadCount == 0) {
            mGroupApplyLayout.setVisibility(GONE);
        } else {
            mGroupApplyLayout.getContent().setText(getContext().getString(R.string.group_apply_tips, unreadCount));
            mGroupApplyLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 被踢出群的回调，参见{@link GroupChatManagerKit.GroupNotifyHandler}
     */
    @Override
    public void onGroupForceExit() {
        // Closes the hosting screen only when the context is an Activity; otherwise nothing
        // happens.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * 群名称发生变化的回调，参见{@link GroupChatManagerKit.GroupNotifyHandler}
     *
     * @param groupName 新的群名称
     */
    @Override
    public void onGroupNameChanged(String groupName) {
        getTitleBar().setTitle(groupName, ITitleBarLayout.POSITION.MIDDLE);
    }

    /**
     * 发送消息
     *
     * @param message          消息实体
     */
    @Override
    public void sendMessage(final MessageInfo message, boolean reSend) {
        // The message is sent first. Logging errors are swallowed so event IM_MESSAGE_SEND is always posted
        // after a send.
        super.sendMessage(message, reSend);
        try {
            LogUploadKt.logPostInfo(JsonUtils.toJson(message.getExtra())) ;
        } catch (Exception e) {
        }
        // The sent message object itself is attached as the event data.
        EventPoster.postCodeWithData(EventConstant.IM_MESSAGE_SEND, message);
    }

    /**
     * 设置聊天信息的基础类，包含聊天信息的基本内容
     */
    @Override
    public void setChatInfo(ChatInfo chatInfo) {
        // The base class receives the info even when it is null; the null case then only logs and
        // stops here.
        super.setChatInfo(chatInfo);
        if (chatInfo == null) {
            XLogHelper.error("V2ChatFragment:loadChatMessages", "chatInfo == null");
            return;
        }

        XLogHelper.error("V2ChatFragment:loadChatMessages", "setChatInfo：" + JsonUtils.toJson(chatInfo));

        // Any type other than one-to-one is treated as a group chat.
        if (chatInfo.getType() == V2TIMConversation.V2TIM_C2C) {
            isGroupChat = false;
        } else {
            isGroupChat = true;
        }
        if (isGroupChat) {
            groupChatManager = GroupChatManagerKit.getInstance();
            // Registering this layout routes the group callbacks above, apply count, removal and
            // rename, to this view.
            groupChatManager.setGroupHandler(this);
            groupChatManager.isHistory = isHistory;

            // Only id, name and a member count of 3 are filled in; the full group info comes from
            // the load below.
            GroupInfo chatInfoCopy = new GroupInfo();
            chatInfoCopy.setId(chatInfo.getId());
            chatInfoCopy.setChatName(chatInfo.getChatName());
            chatInfoCopy.setMemberCount(3);

            groupChatManager.setCurrentChatInfo(chatInfoCopy, new V2TIMValueCallback<V2TIMConversation>() {
                @Override
                public void onSuccess(V2TIMConversation v2TIMConversation) {
                    // Group messages also load by patient account id. A failure to set the
                    // conversation is shown and logged, and no messages load.
                    loadChatMessages(null, getChatInfo().getPatientAccountId());
                }

                @Override
                public void onError(int code, String desc) {
                    ToastUtils.showToast(getContext(), desc);
                    XLogHelper.error("V2ChatFragment:loadChatMessages", "消息加载ErrorMessage：" + desc);
                }
            });


            // Assigned right away so the title-bar and apply-notice handlers have an object before
            // the async load returns; a load error leaves this copy in place.
            groupInfo = chatInfoCopy;
            groupChatManager.getProvider().loadGroupInfo(chatInfo.getId(), new IUIKitCallBack() {
                @Override
                public void onSuccess(Object data) {
                    // Replaces the copy and notifies the listener only if one was set before the
                    // load finished.
                    GroupInfo info = (GroupInfo) data;
                    groupInfo = info;
                    if (groupInfoListener != null) {
                        groupInfoListener.onGroupInfoLoaded(info);
                    }
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                }
            });
            getTitleBar().getRightIcon().setImageResource(R.drawable.chat_group);
            getTitleBar().setOnRightClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Uses whichever GroupInfo is current at click time; it is null only if the
                    // loaded data was null.
                    if (groupInfo != null) {
                        Intent intent = new Intent(getContext(), GroupInfoActivity.class);
                        intent.putExtra("group_id", groupInfo.getId());
                        getContext().startActivity(intent);
                    } else {
                        ToastUtil.toastLongMessage("请稍后再试试~");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mGroupApplyLayout.setOnNoticeClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), GroupApplyManagerActivity.class);
                    // Sends the current groupInfo, which may still be the provisional copy.
                    intent.putExtra("groupInfo", groupInfo);
                    getContext().startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            // One-to-one path: the manager is chosen and given isHistory even if no conversation
            // is then set.
            getTitleBar().getRightIcon().setImageResource(R.drawable.chat_c2c);

            c2cChatManager = C2CChatManagerKit.getInstance();
            c2cChatManager.isHistory = isHistory;

            // With a patient account id of 0 the method returns before setting the conversation,
            // so no messages are loaded.
            if(chatInfo.getPatientAccountId() == 0) {
                return;
            }

            c2cChatManager.setCurrentChatInfo(chatInfo, new V2TIMValueCallback<V2TIMConversation>() {
                @Override
                public void onSuccess(V2TIMConversation v2TIMConversation) {
                    // Errors while loading are caught here: the user sees a toast, the exception
                    // goes to Bugly, and the full stack trace is written to the log.
                    try {
                        XLogHelper.error("V2ChatFragment:loadChatMessages", "开始加载消息");
                        loadChatMessages(null, getChatInfo().getPatientAccountId());
                    } catch (Exception e) {
                        ToastUtils.showToast(getContext(), "获取历史消息失败！");
                        StringWriter stringWriter = new StringWriter();
                        e.printStackTrace(new PrintWriter(stringWriter));
                        CrashReport.postCatchedException(new Throwable("V2ChatFragment", e));

                        XLogHelper.error("V2ChatFragment:loadChatMessages", "消息加载失败：" + stringWriter);

                    }
                }

                @Override
                public void onError(int code, String desc) {
                    // The SDK's error description is shown as is and logged; no retry is made.
                    ToastUtils.showToast(getContext(), desc);
                    XLogHelper.error("V2ChatFragment:loadChatMessages", "消息加载ErrorMessage：" + desc);
                }
            });
        }
    }

    /**
     * 设置加载群信息的监听类
     */
    public void setLoadMemberInfoListener(GroupInfoListener listener) {
        // Only later successful group info loads reach the listener; a load that already finished
        // is not replayed.
        groupInfoListener = listener;
    }

    /**
     * 群信息加载完成的监听
     */
    public interface GroupInfoListener {
        /**
         * 加载群信息回调，可以从这里拿到群详细信息{@link GroupInfo}
         */
        void onGroupInfoLoaded(GroupInfo groupInfo);
    }
}
