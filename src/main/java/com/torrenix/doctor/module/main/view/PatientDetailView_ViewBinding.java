/*
 * Binds the nine view fields of PatientDetailView by id and releases them on unbind. The view's
 * setData and header click rely on these fields after ButterKnife.bind.
 */
package com.torrenix.doctor.module.main.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class PatientDetailView_ViewBinding implements Unbinder {
  private PatientDetailView target;

  @UiThread
  public PatientDetailView_ViewBinding(PatientDetailView target) {
    // The view serves as its own source because view_patient_detail is inflated into it.
    this(target, target);
  }

  @UiThread
  public PatientDetailView_ViewBinding(PatientDetailView target, View source) {
    this.target = target;

    // Every lookup is required and typed, so a missing id or a view of the wrong class stops
    // binding at once rather than leaving a field null.
    target.ivPatientExpand = Utils.findRequiredViewAsType(source, R.id.iv_patient_expand, "field 'ivPatientExpand'", ImageView.class);
    target.llPatientExpand = Utils.findRequiredViewAsType(source, R.id.ll_patient_expand, "field 'llPatientExpand'", LinearLayout.class);
    target.tvDisease = Utils.findRequiredViewAsType(source, R.id.tv_disease, "field 'tvDisease'", TextView.class);
    target.tvSymptoms = Utils.findRequiredViewAsType(source, R.id.tv_symptoms, "field 'tvSymptoms'", TextView.class);
    target.tvDeny = Utils.findRequiredViewAsType(source, R.id.tv_deny, "field 'tvDeny'", TextView.class);
    target.llDetail = Utils.findRequiredViewAsType(source, R.id.ll_detail, "field 'llDetail'", LinearLayout.class);
    target.llDeny = Utils.findRequiredViewAsType(source, R.id.ll_deny, "field 'llDeny'", LinearLayout.class);
    target.llDisease = Utils.findRequiredViewAsType(source, R.id.ll_disease, "field 'llDisease'", LinearLayout.class);
    target.llSymptoms = Utils.findRequiredViewAsType(source, R.id.ll_symptoms, "field 'llSymptoms'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PatientDetailView target = this.target;
    // Unbinding twice throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind all nine fields are null, so the view's setData and header click must not run
    // afterwards.
    target.ivPatientExpand = null;
    target.llPatientExpand = null;
    target.tvDisease = null;
    target.tvSymptoms = null;
    target.tvDeny = null;
    target.llDetail = null;
    target.llDeny = null;
    target.llDisease = null;
    target.llSymptoms = null;
  }
}
