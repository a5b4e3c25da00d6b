/*
 * Binding object for the group-message view holder. The constructor finds the root, content text,
 * title and image Flow by id under the given source view and assigns them to the holder. unbind
 * clears all four fields so the holder no longer references those views.
 */
package com.torrenix.doctor.module.chat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.helper.widget.Flow;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class CustomDoctorGroupMessageTIMUIController$ViewHolder_ViewBinding implements Unbinder {
  private CustomDoctorGroupMessageTIMUIController.ViewHolder target;

  @UiThread
  public CustomDoctorGroupMessageTIMUIController$ViewHolder_ViewBinding(CustomDoctorGroupMessageTIMUIController.ViewHolder target,
      View source) {
    this.target = target;

    // vRoot is fetched as a plain View with no type check. The other three views are cast to their
    // named classes.
    target.vRoot = Utils.findRequiredView(source, R.id.vRoot, "field 'vRoot'");
    target.tvMessageContent = Utils.findRequiredViewAsType(source, R.id.tvMessageContent, "field 'tvMessageContent'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.vFlow = Utils.findRequiredViewAsType(source, R.id.vFlow, "field 'vFlow'", Flow.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomDoctorGroupMessageTIMUIController.ViewHolder target = this.target;
    // This throws on a second call, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vRoot = null;
    target.tvMessageContent = null;
    target.tvTitle = null;
    target.vFlow = null;
  }
}
