/*
 * Looks up each child view of a PatientCaseTemplate by its resource id and stores it in the
 * matching field of that template. unbind sets those fields back to null. All lookups happen at
 * once in the constructor, so the layout must already be inflated under source. unbind may run
 * only once for each binding.
 */
package com.torrenix.doctor.module.prescription.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class PatientCaseTemplate_ViewBinding implements Unbinder {
  private PatientCaseTemplate target;

  /**
   * Passes the target itself as the view root, so every id is searched among the template's own
   * descendants.
   */
  @UiThread
  public PatientCaseTemplate_ViewBinding(PatientCaseTemplate target) {
    this(target, target);
  }

  @UiThread
  public PatientCaseTemplate_ViewBinding(PatientCaseTemplate target, View source) {
    // Each lookup below throws an exception naming the field if the id is absent or the view has
    // another type, so a layout lacking any of these thirteen ids cannot be bound.
    this.target = target;

    target.etHistoryPresent = Utils.findRequiredViewAsType(source, R.id.et_history_present, "field 'etHistoryPresent'", TextView.class);
    target.etPresent = Utils.findRequiredViewAsType(source, R.id.et_present, "field 'etPresent'", TextView.class);
    target.etHistory = Utils.findRequiredViewAsType(source, R.id.et_history, "field 'etHistory'", EditText.class);
    target.etHistoryAllergy = Utils.findRequiredViewAsType(source, R.id.et_history_allergy, "field 'etHistoryAllergy'", EditText.class);
    target.etHistoryDiagnosis = Utils.findRequiredViewAsType(source, R.id.et_history_diagnosis, "field 'etHistoryDiagnosis'", EditText.class);
    target.etClassify = Utils.findRequiredViewAsType(source, R.id.et_classify, "field 'etClassify'", EditText.class);
    target.llClassify = Utils.findRequiredViewAsType(source, R.id.ll_classify, "field 'llClassify'", LinearLayout.class);
    target.etAdvice = Utils.findRequiredViewAsType(source, R.id.et_advice, "field 'etAdvice'", TextView.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
    target.rlRemak = Utils.findRequiredViewAsType(source, R.id.rl_remark, "field 'rlRemak'", RelativeLayout.class);
    target.llDiagnosis = Utils.findRequiredViewAsType(source, R.id.ll_diagnosis, "field 'llDiagnosis'", LinearLayout.class);
    target.icHistoryPresent = Utils.findRequiredViewAsType(source, R.id.ic_history_present, "field 'icHistoryPresent'", ImageView.class);
    target.icPresent = Utils.findRequiredViewAsType(source, R.id.ic_present, "field 'icPresent'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target reference is cleared before the fields, so a second unbind finds null and throws
    // instead of clearing the fields twice.
    PatientCaseTemplate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, so the template holds no view
    // references after unbinding.
    target.etHistoryPresent = null;
    target.etPresent = null;
    target.etHistory = null;
    target.etHistoryAllergy = null;
    target.etHistoryDiagnosis = null;
    target.etClassify = null;
    target.llClassify = null;
    target.etAdvice = null;
    target.etRemark = null;
    target.rlRemak = null;
    target.llDiagnosis = null;
    target.icHistoryPresent = null;
    target.icPresent = null;
  }
}
