// Stand-in for TUIKit: a fragment that can stand in for the input's "more" panel and send into its chat.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import androidx.fragment.app.Fragment;

public class BaseInputFragment extends Fragment {
    private AbsChatLayout chatLayout;

    public AbsChatLayout getChatLayout() {
        return chatLayout;
    }

    public BaseInputFragment setChatLayout(AbsChatLayout chatLayout) {
        this.chatLayout = chatLayout;
        return this;
    }
}
