/*
 * Binds PatientWestTemplate's view fields to views in its inflated layout and later clears them.
 * The constructor looks up each id under source and casts the view to the field's type. Required
 * lookups throw when the id is absent or the type does not match, while tvWarmTip uses an optional
 * lookup and stays null if absent. unbind nulls every field the constructor set and works only
 * once.
 */
package com.torrenix.doctor.module.prescription.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.basics.view.widget.NoScrollLineRecyclerView;
import com.torrenix.doctor.R;

public class PatientWestTemplate_ViewBinding implements Unbinder {
  private PatientWestTemplate target;

  @UiThread
  public PatientWestTemplate_ViewBinding(PatientWestTemplate target) {
    // Uses the template itself as the search root, which is how a custom view binds the children
    // it inflated into itself.
    this(target, target);
  }

  @UiThread
  public PatientWestTemplate_ViewBinding(PatientWestTemplate target, View source) {
    this.target = target;

    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    target.tvAddDrug = Utils.findRequiredViewAsType(source, R.id.tv_add_drug, "field 'tvAddDrug'", TextView.class);
    // The optional lookup matches the field's @Nullable binding, so a layout without this id does
    // not fail here.
    target.tvWarmTip = Utils.findOptionalViewAsType(source, R.id.ll_warm_tip, "field 'tvWarmTip'", TextView.class);
    target.viewPatientTemplate = Utils.findRequiredViewAsType(source, R.id.view_patient_template, "field 'viewPatientTemplate'", PatientCaseTemplate.class);
    target.viewPrescription = Utils.findRequiredViewAsType(source, R.id.view_prescription, "field 'viewPrescription'", PrescriptionTemplate.class);
    target.rvDrugList = Utils.findRequiredViewAsType(source, R.id.rv_drug_list, "field 'rvDrugList'", NoScrollLineRecyclerView.class);
    target.llAddDrug = Utils.findRequiredViewAsType(source, R.id.ll_add_drug, "field 'llAddDrug'", LinearLayout.class);
    target.tvChannelName = Utils.findRequiredViewAsType(source, R.id.tvChannelName, "field 'tvChannelName'", TextView.class);
    target.tvTempName = Utils.findRequiredViewAsType(source, R.id.tv_temp_name, "field 'tvTempName'", TextView.class);
    target.llWarm = Utils.findRequiredViewAsType(source, R.id.ll_warm, "field 'llWarm'", LinearLayout.class);
    target.tvStarHistory = Utils.findRequiredViewAsType(source, R.id.star_history, "field 'tvStarHistory'", TextView.class);
    target.tvStarAllergy = Utils.findRequiredViewAsType(source, R.id.star_allergy, "field 'tvStarAllergy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PatientWestTemplate target = this.target;
    // Because target is cleared first, a second unbind call fails with this exception instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDelete = null;
    target.tvAddDrug = null;
    target.tvWarmTip = null;
    target.viewPatientTemplate = null;
    target.viewPrescription = null;
    target.rvDrugList = null;
    target.llAddDrug = null;
    target.tvChannelName = null;
    target.tvTempName = null;
    target.llWarm = null;
    target.tvStarHistory = null;
    target.tvStarAllergy = null;
  }
}
