// Stand-in for TUIKit: holder of the unread-count watcher contract.
package com.tencent.qcloud.tim.uikit.modules.conversation;

public class ConversationManagerKit {
    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }
}
