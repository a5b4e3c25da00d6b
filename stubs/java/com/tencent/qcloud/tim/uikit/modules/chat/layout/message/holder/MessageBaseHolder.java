// Stand-in for TUIKit: base of the chat row holders.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public abstract class MessageBaseHolder extends RecyclerView.ViewHolder {
    public MessageBaseHolder(View itemView) {
        super(itemView);
    }

    public abstract void layoutViews(MessageInfo msg, int position);
}
