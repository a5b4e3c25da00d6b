/*
 * Wires six views of the chat room layout into ChatRoomFragment's fields on construction and nulls
 * them all on unbind. Each lookup is required, so a layout that lacks any of these ids, or holds
 * one with a different type, fails the binding.
 */
package io.agora.education.classroom.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

import io.agora.education.widget.InputPanelView;

public class ChatRoomFragment_ViewBinding implements Unbinder {
    private ChatRoomFragment target;

    @UiThread
    public ChatRoomFragment_ViewBinding(ChatRoomFragment target, View source) {
        this.target = target;

        target.rcv_msg = Utils.findRequiredViewAsType(source, R.id.rcv_msg, "field 'rcv_msg'", RecyclerView.class);
        target.textview_send_msg = Utils.findRequiredViewAsType(source, R.id.textview_send_msg, "field 'textview_send_msg'", TextView.class);
        target.btn_send = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btn_send'", Button.class);
        target.edit_message_layout = Utils.findRequiredViewAsType(source, R.id.edit_message_layout, "field 'edit_message_layout'", RelativeLayout.class);
        target.layout_empty = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'layout_empty'", LinearLayout.class);
        target.layout_input_panel = Utils.findRequiredViewAsType(source, R.id.layout_input_panel, "field 'layout_input_panel'", InputPanelView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatRoomFragment target = this.target;
        // Unbinding twice throws, because the target reference is dropped before the fields are
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every field lets the fragment outlive its views without holding on to them.
        target.rcv_msg = null;
        target.textview_send_msg = null;
        target.btn_send = null;
        target.edit_message_layout = null;
        target.layout_empty = null;
        target.layout_input_panel = null;
    }
}
