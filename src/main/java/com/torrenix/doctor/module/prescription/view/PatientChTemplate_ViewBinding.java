/*
 * Resolves each view of a PatientChTemplate by resource id into its fields and sets those fields
 * back to null in unbind. All lookups run in the constructor, and unbind is allowed once per
 * binding.
 */
package com.torrenix.doctor.module.prescription.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class PatientChTemplate_ViewBinding implements Unbinder {
  private PatientChTemplate target;

  /**
   * Uses the target itself as the root, so ids are searched only within the template's own
   * inflated layout.
   */
  @UiThread
  public PatientChTemplate_ViewBinding(PatientChTemplate target) {
    this(target, target);
  }

  @UiThread
  public PatientChTemplate_ViewBinding(PatientChTemplate target, View source) {
    this.target = target;

    // Eleven of these lookups are required and throw if the id is missing or the view has the
    // wrong type. Only tvWarmTip at ll_warm_tip is optional and is left null when absent, matching
    // its @Nullable field.
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    target.viewPatientTemplate = Utils.findRequiredViewAsType(source, R.id.view_patient_template, "field 'viewPatientTemplate'", PatientCaseTemplate.class);
    target.rvDrugList = Utils.findRequiredViewAsType(source, R.id.rv_drug_list, "field 'rvDrugList'", RecyclerView.class);
    target.tvAddDrug = Utils.findRequiredViewAsType(source, R.id.tv_add_drug, "field 'tvAddDrug'", TextView.class);
    target.llAddDrug = Utils.findRequiredViewAsType(source, R.id.ll_add_drug, "field 'llAddDrug'", LinearLayout.class);
    target.tvChannelName = Utils.findRequiredViewAsType(source, R.id.tvChannelName, "field 'tvChannelName'", TextView.class);
    target.viewPrescription = Utils.findRequiredViewAsType(source, R.id.view_prescription, "field 'viewPrescription'", PrescriptionTemplate.class);
    target.tvTempName = Utils.findRequiredViewAsType(source, R.id.tv_temp_name, "field 'tvTempName'", TextView.class);
    target.llWarm = Utils.findRequiredViewAsType(source, R.id.ll_warm, "field 'llWarm'", LinearLayout.class);
    target.tvStarHistory = Utils.findRequiredViewAsType(source, R.id.star_history, "field 'tvStarHistory'", TextView.class);
    target.tvStarAllergy = Utils.findRequiredViewAsType(source, R.id.star_allergy, "field 'tvStarAllergy'", TextView.class);
    target.tvWarmTip = Utils.findOptionalViewAsType(source, R.id.ll_warm_tip, "field 'tvWarmTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing the target first makes a repeated unbind throw. Every field set in the constructor
    // is then nulled, including the optional tvWarmTip.
    PatientChTemplate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDelete = null;
    target.viewPatientTemplate = null;
    target.rvDrugList = null;
    target.tvAddDrug = null;
    target.llAddDrug = null;
    target.tvChannelName = null;
    target.viewPrescription = null;
    target.tvTempName = null;
    target.llWarm = null;
    target.tvStarHistory = null;
    target.tvStarAllergy = null;
    target.tvWarmTip = null;
  }
}
