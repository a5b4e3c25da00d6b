/*
 * ButterKnife binding for GroupVH. The constructor looks up each row view by id in the source view
 * and stores it in the holder's fields. unbind nulls those fields again and may run only once.
 */
package com.torrenix.doctor2.module.patient.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public final class GroupVH_ViewBinding implements Unbinder {
  private GroupVH target;

  @UiThread
  public GroupVH_ViewBinding(GroupVH target, View source) {
    this.target = target;

    target.cbCheckBtn = Utils.findRequiredViewAsType(source, R.id.cbCheckBtn, "field 'cbCheckBtn'", CheckBox.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tvGroupName, "field 'tvGroupName'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.cbCover = Utils.findRequiredView(source, R.id.cbCover, "field 'cbCover'");
    target.ivArrowRight = Utils.findRequiredViewAsType(source, R.id.ivArrowRight, "field 'ivArrowRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    GroupVH target = this.target;
    // A second unbind finds target already null and throws, so the holder's fields are cleared
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbCheckBtn = null;
    target.tvGroupName = null;
    target.line = null;
    target.line2 = null;
    target.cbCover = null;
    target.ivArrowRight = null;
  }
}
