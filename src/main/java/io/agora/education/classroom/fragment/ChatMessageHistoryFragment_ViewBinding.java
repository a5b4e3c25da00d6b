/*
 * Binds the history fragment's RecyclerView to its rcv_audience view and clears it again on
 * unbind. The required lookup fails if the view is missing or of another type.
 */
package io.agora.education.classroom.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class ChatMessageHistoryFragment_ViewBinding implements Unbinder {
  private ChatMessageHistoryFragment target;

  @UiThread
  public ChatMessageHistoryFragment_ViewBinding(ChatMessageHistoryFragment target, View source) {
    this.target = target;

    target.rcv_audience = Utils.findRequiredViewAsType(source, R.id.rcv_audience, "field 'rcv_audience'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMessageHistoryFragment target = this.target;
    // A second unbind throws, since the target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcv_audience = null;
  }
}
