// Stand-in for TUIKit: rows of the message list: a header at position 0, then the messages, oldest first.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageContentHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageEmptyHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own message list, changed through addAll, remove and clear, whereas TUIKit's adapter
 * reads its rows from a chat data source set on it.
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageBaseHolder> {
    private static final int HEADER = -1;
    private final MessageLayoutUI layout;
    private final List<MessageInfo> data = new ArrayList<>();

    public MessageListAdapter(MessageLayoutUI layout) {
        this.layout = layout;
    }

    public List<MessageInfo> getData() {
        return data;
    }

    /** Rows added at the end (new messages) scroll the list to them. */
    public void addAll(int index, List<MessageInfo> infos) {
        data.addAll(index, infos);
        notifyDataSetChanged();
        if (index == data.size() - infos.size()) {
            layout.scrollToPosition(getItemCount() - 1);
        }
    }

    public void remove(int index) {
        if (index >= 0 && index < data.size()) {
            data.remove(index);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER : data.get(position - 1).getMsgType();
    }

    @NonNull
    @Override
    public MessageBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == HEADER ? new MessageEmptyHolder(layout)
                : viewType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM ? new MessageCustomHolder(layout) : new MessageContentHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageBaseHolder holder, int position) {
        if (position > 0) {
            holder.layoutViews(data.get(position - 1), position);
        }
    }
}
