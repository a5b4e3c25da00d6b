/*
 * Binds the two text fields of the switch-info ViewHolder to children of the source view, and
 * nulls them on unbind. A missing id or a wrong view type fails at bind time. A second unbind call
 * throws because the target reference is already null.
 */
package com.torrenix.doctor.module.chat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class CustomSwitchInfoTIMUIController$ViewHolder_ViewBinding implements Unbinder {
  private CustomSwitchInfoTIMUIController.ViewHolder target;

  @UiThread
  public CustomSwitchInfoTIMUIController$ViewHolder_ViewBinding(
      CustomSwitchInfoTIMUIController.ViewHolder target, View source) {
    this.target = target;

    target.tvDetailInfo = Utils.findRequiredViewAsType(source, R.id.tvDetailInfo, "field 'tvDetailInfo'", TextView.class);
    target.reason = Utils.findRequiredViewAsType(source, R.id.reason, "field 'reason'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomSwitchInfoTIMUIController.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDetailInfo = null;
    target.reason = null;
  }
}
