/*
 * Binds the six views of a patient description card to a
 * CustomPatientPicWordTIMUIController.ViewHolder, and clears them again on unbind. The constructor
 * looks up each id in the inflated source view and writes the result into the holder's
 * package-private fields. unbind() hands back the holder reference, then nulls each field. It can
 * run only once per binding.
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

public class CustomPatientPicWordTIMUIController$ViewHolder_ViewBinding implements Unbinder {
  private CustomPatientPicWordTIMUIController.ViewHolder target;

  @UiThread
  public CustomPatientPicWordTIMUIController$ViewHolder_ViewBinding(
      CustomPatientPicWordTIMUIController.ViewHolder target, View source) {
    this.target = target;

    // ButterKnife's required lookups fail at once if an id is absent from source or the view has a
    // different type, so a layout missing any of these ids cannot be bound.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvPatientInfo = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tvPatientInfo, "field 'tvPatientInfo'", TextView.class);
    target.tvReportDesc = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tvReportDesc, "field 'tvReportDesc'", TextView.class);
    target.tvPatientDetail = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tvPatientDetail, "field 'tvPatientDetail'", TextView.class);
    target.vRoot = Utils.findRequiredView(source, com.torrenix.doctor.R.id.vRoot, "field 'vRoot'");
    target.vFlow = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.vFlow, "field 'vFlow'", Flow.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomPatientPicWordTIMUIController.ViewHolder target = this.target;
    // A second unbind() finds the target already dropped and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so the binding no longer
    // holds the holder.
    this.target = null;

    target.tvTitle = null;
    target.tvPatientInfo = null;
    target.tvReportDesc = null;
    target.tvPatientDetail = null;
    target.vRoot = null;
    target.vFlow = null;
  }
}
