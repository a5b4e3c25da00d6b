/*
 * Binds the views of PrescriptionDetailActivity's layout into its fields, and clears them again,
 * through ButterKnife's Unbinder contract. The one-argument constructor searches from the window's
 * decor view, and the two-argument one looks up each id under the given root. Each required lookup
 * fails if its view is missing or has the wrong type. Only warnTip is optional and may stay null.
 * After unbind has run once, every bound field is null.
 */
package com.torrenix.doctor.module.prescription;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;
import com.torrenix.doctor.module.prescription.view.PrescriptionTemplate;

public class PrescriptionDetailActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the activity; it is set to null by unbind, which is how a second call
   * is detected.
   */
  private PrescriptionDetailActivity target;

  @UiThread
  public PrescriptionDetailActivity_ViewBinding(PrescriptionDetailActivity target) {
    // Searching from the decor view means the activity's content view must already be set, or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrescriptionDetailActivity_ViewBinding(PrescriptionDetailActivity target, View source) {
    this.target = target;

    // The quoted field name is used only in the error message of a failed required lookup.
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.llClose = Utils.findRequiredViewAsType(source, R.id.ll_close, "field 'llClose'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.rvDrugList = Utils.findRequiredViewAsType(source, R.id.rv_drug_list, "field 'rvDrugList'", RecyclerView.class);
    target.llDelete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'llDelete'", LinearLayout.class);
    target.llDrugAdd = Utils.findRequiredViewAsType(source, R.id.ll_drug_add, "field 'llDrugAdd'", LinearLayout.class);
    // The view at tv_temp_name must be an EditText or a subclass, or this typed lookup fails.
    target.tvTempName = Utils.findRequiredViewAsType(source, R.id.tv_temp_name, "field 'tvTempName'", EditText.class);
    target.llPrescriptionName = Utils.findRequiredViewAsType(source, R.id.ll_prescription_name, "field 'llPrescriptionName'", LinearLayout.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.viewPrescription = Utils.findRequiredViewAsType(source, R.id.view_prescription, "field 'viewPrescription'", PrescriptionTemplate.class);
    // When the layout has no view with this id, warnTip is set to null instead of failing, so code
    // using it must check for null.
    target.warnTip = Utils.findOptionalViewAsType(source, R.id.ll_warm_tip, "field 'warnTip'", TextView.class);
    target.svContent = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'svContent'", NestedScrollView.class);
    target.spacerPres = Utils.findRequiredViewAsType(source, R.id.spacer_pres, "field 'spacerPres'", Space.class);
    target.ivPrescriptionType = Utils.findRequiredViewAsType(source, R.id.iv_prescription_type, "field 'ivPrescriptionType'", ImageView.class);
    target.spacer = Utils.findRequiredViewAsType(source, R.id.spacer, "field 'spacer'", Space.class);
    // The untyped lookup returns a plain View, so line may be any kind of view.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PrescriptionDetailActivity target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // activity.
    this.target = null;

    // Nulling each field drops the activity's references into its view tree.
    target.llBack = null;
    target.llClose = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.rvDrugList = null;
    target.llDelete = null;
    target.llDrugAdd = null;
    target.tvTempName = null;
    target.llPrescriptionName = null;
    target.llBottom = null;
    target.viewPrescription = null;
    target.warnTip = null;
    target.svContent = null;
    target.spacerPres = null;
    target.ivPrescriptionType = null;
    target.spacer = null;
    target.line = null;
  }
}
