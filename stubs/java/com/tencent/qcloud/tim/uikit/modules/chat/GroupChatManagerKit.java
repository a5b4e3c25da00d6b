// Stand-in for TUIKit: the group chat that is open.
package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoProvider;

public class GroupChatManagerKit extends ChatManagerKit {
    private static final GroupChatManagerKit INSTANCE = new GroupChatManagerKit();
    private final GroupInfoProvider provider = new GroupInfoProvider();
    private GroupInfo groupInfo;
    private GroupNotifyHandler groupHandler;

    public interface GroupNotifyHandler {
        void onApplied(int unreadCount);

        void onGroupForceExit();

        void onGroupNameChanged(String newName);
    }

    public static GroupChatManagerKit getInstance() {
        return INSTANCE;
    }

    private GroupChatManagerKit() {
        listenForMessages();
    }

    public void setGroupHandler(GroupNotifyHandler handler) {
        groupHandler = handler;
    }

    /** Opens the group chat; the local IM service holds no join applications, so the handler hears a count of 0. */
    public void setCurrentChatInfo(GroupInfo info, V2TIMValueCallback<V2TIMConversation> callback) {
        groupInfo = info;
        open(callback);
        if (groupHandler != null) {
            groupHandler.onApplied(0);
        }
    }

    @Override
    public GroupInfo getCurrentChatInfo() {
        return groupInfo;
    }

    @Override
    protected boolean isGroup() {
        return true;
    }

    public GroupInfoProvider getProvider() {
        return provider;
    }
}
