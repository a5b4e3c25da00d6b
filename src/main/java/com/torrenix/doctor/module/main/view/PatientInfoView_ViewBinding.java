/*
 * Binds the nine TextViews of PatientInfoView by id, including the three title views that init
 * fills, and clears them again on unbind.
 */
package com.torrenix.doctor.module.main.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class PatientInfoView_ViewBinding implements Unbinder {
  private PatientInfoView target;

  @UiThread
  public PatientInfoView_ViewBinding(PatientInfoView target) {
    // The view is passed as its own source since view_patient_info is inflated into it.
    this(target, target);
  }

  @UiThread
  public PatientInfoView_ViewBinding(PatientInfoView target, View source) {
    this.target = target;

    // Each lookup is required and checked against TextView, so a missing or mistyped id stops
    // binding right away instead of leaving a field null.
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
    target.tvPatientGender = Utils.findRequiredViewAsType(source, R.id.tv_patient_gender, "field 'tvPatientGender'", TextView.class);
    target.tvPatientAge = Utils.findRequiredViewAsType(source, R.id.tv_patient_age, "field 'tvPatientAge'", TextView.class);
    target.tvGmsTitle = Utils.findRequiredViewAsType(source, R.id.tv_gms_title, "field 'tvGmsTitle'", TextView.class);
    target.tvGms = Utils.findRequiredViewAsType(source, R.id.tv_gms, "field 'tvGms'", TextView.class);
    target.tvZdTitle = Utils.findRequiredViewAsType(source, R.id.tv_zd_title, "field 'tvZdTitle'", TextView.class);
    target.tvZd = Utils.findRequiredViewAsType(source, R.id.tv_zd, "field 'tvZd'", TextView.class);
    target.tvYzTitle = Utils.findRequiredViewAsType(source, R.id.tv_yz_title, "field 'tvYzTitle'", TextView.class);
    target.tvYz = Utils.findRequiredViewAsType(source, R.id.tv_yz, "field 'tvYz'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PatientInfoView target = this.target;
    // Fails on a second unbind because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once unbound every field is null, so setData and setSymptomData must not be called
    // afterwards.
    target.tvPatientName = null;
    target.tvPatientGender = null;
    target.tvPatientAge = null;
    target.tvGmsTitle = null;
    target.tvGms = null;
    target.tvZdTitle = null;
    target.tvZd = null;
    target.tvYzTitle = null;
    target.tvYz = null;
  }
}
