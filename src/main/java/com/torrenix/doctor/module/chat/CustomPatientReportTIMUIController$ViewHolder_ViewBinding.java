/*
 * Binds the report name and description labels of a report card to its ViewHolder, and clears them
 * on unbind. Lookups fail when an id is missing or has another type. unbind() drops the target
 * first and throws if called a second time.
 */
package com.torrenix.doctor.module.chat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class CustomPatientReportTIMUIController$ViewHolder_ViewBinding implements Unbinder {
  private CustomPatientReportTIMUIController.ViewHolder target;

  @UiThread
  public CustomPatientReportTIMUIController$ViewHolder_ViewBinding(
      CustomPatientReportTIMUIController.ViewHolder target, View source) {
    this.target = target;

    target.tvReportName = Utils.findRequiredViewAsType(source, R.id.tvReportName, "field 'tvReportName'", TextView.class);
    target.tvReportDesc = Utils.findRequiredViewAsType(source, R.id.tvReportDesc, "field 'tvReportDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomPatientReportTIMUIController.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvReportName = null;
    target.tvReportDesc = null;
  }
}
