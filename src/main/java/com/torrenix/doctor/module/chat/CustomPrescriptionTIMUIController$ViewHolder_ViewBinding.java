/*
 * Binds the four view fields of the prescription message ViewHolder to children of an inflated
 * view, and clears them again on unbind. The constructor looks up each id under the source view.
 * unbind may run only once; after it, the holder's fields are null.
 */
package com.torrenix.doctor.module.chat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;
import com.tencent.qcloud.tim.uikit.component.gatherimage.UserIconView;

public class CustomPrescriptionTIMUIController$ViewHolder_ViewBinding implements Unbinder {
  private CustomPrescriptionTIMUIController.ViewHolder target;

  @UiThread
  public CustomPrescriptionTIMUIController$ViewHolder_ViewBinding(
      CustomPrescriptionTIMUIController.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws instead of returning null when the id is missing or the view
    // has another type, so a layout that drops any of these ids fails here at bind time.
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
    // tv_title comes from com.torrenix.doctor.R, not the app's own R.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.llMore = Utils.findRequiredViewAsType(source, R.id.ll_more, "field 'llMore'", LinearLayout.class);
    target.userIconView = Utils.findRequiredViewAsType(source, R.id.right_user_icon_view, "field 'userIconView'", UserIconView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomPrescriptionTIMUIController.ViewHolder target = this.target;
    // A second unbind call fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvValue = null;
    target.tvTitle = null;
    target.llMore = null;
    target.userIconView = null;
  }
}
