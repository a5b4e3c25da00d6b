/*
 * Shows a classroom's chat messages in a list, with an input panel for sending new ones. Messages
 * can be added before the view is bound; they are kept and appear once the list is set up. Three
 * flags decide whether the input is visible and usable, and every change to them or to the list
 * goes through refresh. Sent text joins the list only after the room accepts it.
 */
package io.agora.education.classroom.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torrenix.doctor.R;

import io.agora.education.api.EduCallback;
import io.agora.education.api.message.EduMsg;
import io.agora.education.api.room.EduRoom;
import io.agora.education.api.user.EduStudent;
import io.agora.education.base.BaseFragment;
import io.agora.education.classroom.BaseClassActivity;
import io.agora.education.classroom.bean.msg.ChannelMsg;
import io.agora.education.widget.InputPanelView;

import java.util.ArrayList;
import java.util.List;

/**
 * The live chat of a classroom: the messages so far and, while chat is open to this user, an
 * input panel whose text goes to the room. Messages may arrive before the view exists.
 */
public class ChatRoomFragment extends BaseFragment {
    @BindView(R.id.rcv_msg) RecyclerView rcv_msg;
    @BindView(R.id.textview_send_msg) TextView textview_send_msg;
    @BindView(R.id.btn_send) Button btn_send;
    @BindView(R.id.edit_message_layout) RelativeLayout edit_message_layout;
    @BindView(R.id.layout_empty) LinearLayout layout_empty;
    @BindView(R.id.layout_input_panel) InputPanelView layout_input_panel;

    /**
     * Backs the adapter directly, so adding here and notifying the adapter is enough to show a
     * message.
     */
    private final List<ChannelMsg.ChatMsg> messages = new ArrayList<>();
    private BaseQuickAdapter<ChannelMsg.ChatMsg, BaseViewHolder> adapter;
    private boolean chatAvailable;
    private boolean muteAll;
    private boolean muteLocal;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_chatroom;
    }

    @Override
    protected void initData() {
        // Built in initData over the messages list; while it is still null, addMessage only stores
        // the message.
        adapter = new BaseQuickAdapter<ChannelMsg.ChatMsg, BaseViewHolder>(R.layout.item_history_message, messages) {
            @Override
            protected void convert(BaseViewHolder holder, ChannelMsg.ChatMsg msg) {
                holder.setText(R.id.tv_name, msg.getUserName()).setText(R.id.tv_content, msg.getMessage());
            }
        };
    }

    @Override
    protected void initView() {
        rcv_msg.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv_msg.setAdapter(adapter);
        View.OnClickListener openInput = v -> layout_input_panel.showInputPanel();
        textview_send_msg.setOnClickListener(openInput);
        btn_send.setOnClickListener(openInput);
        // Text confirmed in the input panel goes to sendMessage.
        layout_input_panel.setCallback(this::sendMessage);
        // Applies the flags and messages that may have been set before the view existed.
        refresh();
    }

    public void setChatAvailable(boolean chatAvailable) {
        this.chatAvailable = chatAvailable;
        refresh();
    }

    public void setMuteAll(boolean muteAll) {
        this.muteAll = muteAll;
        refresh();
    }

    public void setMuteLocal(boolean muteLocal) {
        this.muteLocal = muteLocal;
        refresh();
    }

    public void addMessage(ChannelMsg.ChatMsg chatMsg) {
        messages.add(chatMsg);
        if (adapter != null) {
            // The new message sits at the last index (the third message is at index 2), and the
            // list scrolls there.
            adapter.notifyItemInserted(messages.size() - 1);
            rcv_msg.scrollToPosition(messages.size() - 1);
        }
        refresh();
    }

    /** Sends through the local user of the classroom; shown once the room has taken it. */
    private void sendMessage(String text) {
        EduRoom room = ((BaseClassActivity) requireActivity()).getMainEduRoom();
        EduStudent user = room == null ? null : room.getLocalUser();
        // Empty text, no classroom or no local user drops the text without any notice.
        if (TextUtils.isEmpty(text) || user == null) {
            return;
        }
        user.sendRoomChatMessage(text, new EduCallback<EduMsg>() {
            @Override
            public void onSuccess(@Nullable EduMsg res) {
                // Shown under the local user's name; a failed send adds nothing and shows nothing.
                runOnUiThread(() -> addMessage(new ChannelMsg.ChatMsg(user.getUserInfo().getUserName(), text)));
            }

            @Override
            public void onFailure(int code, @Nullable String msg) {
            }
        });
    }

    private void refresh() {
        // Views are not bound yet; initView calls refresh again once they are.
        if (rcv_msg == null) {
            return;
        }
        layout_empty.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        // Chat can be visible but unusable: with chatAvailable true and muteLocal true, the input
        // stays shown but disabled.
        boolean canSend = chatAvailable && !muteAll && !muteLocal;
        edit_message_layout.setVisibility(chatAvailable ? View.VISIBLE : View.GONE);
        textview_send_msg.setEnabled(canSend);
        btn_send.setEnabled(canSend);
        // muteAll takes precedence over muteLocal when the hint is chosen.
        textview_send_msg.setHint(muteAll ? "全体禁言中" : muteLocal ? "您已被禁言" : "说点什么吧");
    }
}
