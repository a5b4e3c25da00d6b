/*
 * ButterKnife binding for PatientVH. The constructor looks up the checkbox, name, tag, cover,
 * attention icon and divider in the row view and assigns them to the holder. The divider field
 * line is bound to R.id.line1, and the text fields to tv_name and tv_tag. unbind clears every
 * field and throws IllegalStateException if called again after the first time.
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

public final class PatientVH_ViewBinding implements Unbinder {
  private PatientVH target;

  @UiThread
  public PatientVH_ViewBinding(PatientVH target, View source) {
    this.target = target;

    target.cbCheckBtn = Utils.findRequiredViewAsType(source, R.id.cbCheckBtn, "field 'cbCheckBtn'", CheckBox.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    target.cbCover = Utils.findRequiredView(source, R.id.cbCover, "field 'cbCover'");
    target.ivAttention = Utils.findRequiredViewAsType(source, R.id.iv_attention, "field 'ivAttention'", ImageView.class);
    target.line = Utils.findRequiredView(source, R.id.line1, "field 'line'");
  }

  @Override
  public void unbind() {
    PatientVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbCheckBtn = null;
    target.tvName = null;
    target.tvTag = null;
    target.cbCover = null;
    target.ivAttention = null;
    target.line = null;
  }
}
