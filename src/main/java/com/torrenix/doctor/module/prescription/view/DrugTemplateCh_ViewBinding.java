/*
 * Connects DrugTemplateCh to its layout by looking up each required child view by id and assigning
 * it to the matching field. Clicks on the unit and remark fields and icons are routed to the
 * target's onClick. unbind reverses this by clearing the fields and listeners, and it can run only
 * once per binding.
 */
package com.torrenix.doctor.module.prescription.view;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class DrugTemplateCh_ViewBinding implements Unbinder {
  private DrugTemplateCh target;

  private View etUnitView;
  private View etRemarksView;
  private View unitIconView;
  private View remarksIconView;

  @UiThread
  public DrugTemplateCh_ViewBinding(DrugTemplateCh target) {
    // The target view serves as its own root for the lookups.
    this(target, target);
  }

  @UiThread
  public DrugTemplateCh_ViewBinding(final DrugTemplateCh target, View source) {
    this.target = target;

    View view;
    // A required view missing from the layout makes the lookup throw instead of leaving the field
    // null; the description string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.et_unit_cn, "field 'etUnit' and method 'onClick'");
    target.etUnit = Utils.castView(view, R.id.et_unit_cn, "field 'etUnit'", EditText.class);
    etUnitView = view;
    // The debouncing listener ignores further clicks on any debounced view until the main thread
    // runs its next queued task, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llUnit = Utils.findRequiredViewAsType(source, R.id.ll_unit, "field 'llUnit'", LinearLayout.class);
    target.etAmount = Utils.findRequiredViewAsType(source, R.id.et_amount_cn, "field 'etAmount'", AmountNumberView.class);
    view = Utils.findRequiredView(source, R.id.et_remarks, "field 'etRemarks' and method 'onClick'");
    target.etRemarks = Utils.castView(view, R.id.et_remarks, "field 'etRemarks'", EditText.class);
    etRemarksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llRemarks = Utils.findRequiredViewAsType(source, R.id.ll_remarks, "field 'llRemarks'", LinearLayout.class);
    // The icons have no field in the target, but their listeners still have to be removed in
    // unbind, so the icon views are kept here.
    view = Utils.findRequiredView(source, R.id.iv_unit, "method 'onClick'");
    unitIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_remarks, "method 'onClick'");
    remarksIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DrugTemplateCh target = this.target;
    // Clearing target first makes any second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUnit = null;
    target.llUnit = null;
    target.etAmount = null;
    target.etRemarks = null;
    target.llRemarks = null;

    // Listeners are removed so the views no longer hold this binding or its target.
    etUnitView.setOnClickListener(null);
    etUnitView = null;
    etRemarksView.setOnClickListener(null);
    etRemarksView = null;
    unitIconView.setOnClickListener(null);
    unitIconView = null;
    remarksIconView.setOnClickListener(null);
    remarksIconView = null;
  }
}
