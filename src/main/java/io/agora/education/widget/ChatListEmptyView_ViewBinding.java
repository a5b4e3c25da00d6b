/*
 * Assigns ChatListEmptyView's image and text fields from the views with ids notice_img and
 * notice_text under a source view, and sets them back to null on unbind. Each binding can be
 * undone once: unbind drops the target, and a second call throws IllegalStateException.
 */
package io.agora.education.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class ChatListEmptyView_ViewBinding implements Unbinder {
  private ChatListEmptyView target;

  @UiThread
  public ChatListEmptyView_ViewBinding(ChatListEmptyView target) {
    // The target serves as its own view source, so both ids must be in its own hierarchy.
    this(target, target);
  }

  @UiThread
  public ChatListEmptyView_ViewBinding(ChatListEmptyView target, View source) {
    this.target = target;

    target.imageEmpty = Utils.findRequiredViewAsType(source, R.id.notice_img, "field 'imageEmpty'", ImageView.class);
    target.tvWarm = Utils.findRequiredViewAsType(source, R.id.notice_text, "field 'tvWarm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatListEmptyView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageEmpty = null;
    target.tvWarm = null;
  }
}
