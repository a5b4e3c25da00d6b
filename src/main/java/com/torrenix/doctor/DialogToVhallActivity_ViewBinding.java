/*
 * Looks up two required TextViews in the source view and stores them in the target activity's
 * confirm and cancel fields; unbind clears both fields and the target reference.
 */
package com.torrenix.doctor;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class DialogToVhallActivity_ViewBinding implements Unbinder {
  private DialogToVhallActivity target;

  @UiThread
  public DialogToVhallActivity_ViewBinding(DialogToVhallActivity target, View source) {
    this.target = target;

    target.vhallDialogConfirm = Utils.findRequiredViewAsType(source, R.id.vhall_dialog_right_txt, "field 'vhallDialogConfirm'", TextView.class);
    target.vhallDialogCancel = Utils.findRequiredViewAsType(source, R.id.vhall_dialog_left_txt, "field 'vhallDialogCancel'", TextView.class);
  }

  @Override
  public void unbind() {
    DialogToVhallActivity target = this.target;
    // A second unbind finds the target already set to null by the first call, so it throws instead
    // of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vhallDialogConfirm = null;
    target.vhallDialogCancel = null;
  }
}
