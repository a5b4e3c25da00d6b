// Stand-in for TUIKit: a row without content (the list header); its item view is a full-width FrameLayout, and
// msgContentFrame is the bubble that content rows place in it.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayoutUI;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageEmptyHolder extends MessageBaseHolder {
    public final FrameLayout msgContentFrame;
    protected final MessageLayoutUI layout;

    public MessageEmptyHolder(MessageLayoutUI layout) {
        super(new FrameLayout(layout.getContext()));
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.layout = layout;
        msgContentFrame = new FrameLayout(layout.getContext());
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
    }
}
