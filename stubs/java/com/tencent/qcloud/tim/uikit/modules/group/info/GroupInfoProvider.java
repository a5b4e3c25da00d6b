// Stand-in for TUIKit: group info as far as the local IM service knows it (id, and name/size of the open group chat).
package com.tencent.qcloud.tim.uikit.modules.group.info;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;

public class GroupInfoProvider {
    public void loadGroupInfo(String groupId, IUIKitCallBack callBack) {
        GroupInfo info = new GroupInfo();
        info.setId(groupId);
        GroupInfo current = GroupChatManagerKit.getInstance().getCurrentChatInfo();
        if (current != null && groupId != null && groupId.equals(current.getId())) {
            info.setChatName(current.getChatName());
            info.setMemberCount(current.getMemberCount());
        }
        callBack.onSuccess(info);
    }
}
