package com.torrenix.doctor.module.chat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;
import com.ruffian.library.widget.RTextView;

/**
 * Fills the ViewHolder's fields from source. Each lookup throws if the id is absent or the view
 * has the wrong type. R here is the app's, so tvTitle's id is qualified with the UIKit R.
 */
public class CustomPatientQuickConsultationTIMUIController$ViewHolder_ViewBinding implements Unbinder {
  private CustomPatientQuickConsultationTIMUIController.ViewHolder target;

  @UiThread
  public CustomPatientQuickConsultationTIMUIController$ViewHolder_ViewBinding(
      CustomPatientQuickConsultationTIMUIController.ViewHolder target, View source) {
    this.target = target;

    target.vRoot = Utils.findRequiredView(source, R.id.vRoot, "field 'vRoot'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tvPatientName, "field 'tvPatientName'", TextView.class);
    target.tvPatientSex = Utils.findRequiredViewAsType(source, R.id.tvPatientSex, "field 'tvPatientSex'", TextView.class);
    target.tvPatientAge = Utils.findRequiredViewAsType(source, R.id.tvPatientAge, "field 'tvPatientAge'", TextView.class);
    target.tvGoToReplay = Utils.findRequiredViewAsType(source, R.id.tvGoToReplay, "field 'tvGoToReplay'", RTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomPatientQuickConsultationTIMUIController.ViewHolder target = this.target;
    // Unbinding is allowed once; a second call throws. Clearing the fields stops the holder from
    // keeping the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vRoot = null;
    target.tvTitle = null;
    target.tvPatientName = null;
    target.tvPatientSex = null;
    target.tvPatientAge = null;
    target.tvGoToReplay = null;
  }
}
