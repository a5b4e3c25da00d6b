/*
 * Binds DrugDetailActivity's layout views to its fields and sends clicks on four of them to the
 * activity's onViewClicked. It can also undo all of this. A constructor looks up each view by
 * resource ID under a root view, casts it to the field's type and stores it on the activity. The
 * four clickable views are also kept in this object's own fields so their listeners can be removed
 * later. unbind can succeed only once: it nulls every bound activity field, detaches the four
 * listeners and marks the binding as cleared.
 */
package com.torrenix.doctor.module.prescription;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;
import com.torrenix.doctor.module.prescription.view.AmountNumberView;
import com.torrenix.doctor.module.prescription.view.CanCopyTextView;
import com.torrenix.doctor.module.prescription.view.DrugTemplateCh;
import com.torrenix.doctor.module.prescription.view.DrugTemplateWest;

public class DrugDetailActivity_ViewBinding implements Unbinder {
  /**
   * Points at the activity being bound, and is set to null by unbind; a null value marks the
   * binding as already cleared.
   */
  private DrugDetailActivity target;

  /**
   * Holds the ll_back view so unbind can remove the click listener set on it.
   */
  private View view2131297273;

  /**
   * Holds the tv_right view so unbind can remove its click listener.
   */
  private View view2131298519;

  /**
   * Holds the rl_warm view so unbind can remove its click listener.
   */
  private View view2131297749;

  /**
   * Holds the sc_warm_all view so unbind can remove its click listener.
   */
  private View view2131297805;

  /**
   * Uses the window's decor view as the root, so every ID is searched across the whole activity
   * window.
   */
  @UiThread
  public DrugDetailActivity_ViewBinding(DrugDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if the ID is absent under source or the view has the wrong type,
   * so the layout must contain all of these views. The quoted description string appears only in
   * that error message.
   */
  @UiThread
  public DrugDetailActivity_ViewBinding(final DrugDetailActivity target, View source) {
    this.target = target;

    View view;
    // A view that also gets a click handler is first fetched untyped, then cast separately, so the
    // same reference can both fill the field and receive the listener.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onViewClicked'");
    target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    view2131297273 = view;
    // Butter Knife's debouncing listener drops a click that arrives while an earlier click is
    // still being handled, then forwards the view to the activity; the anonymous class captures
    // target, so it holds a reference to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Lookup and cast in one call, for views that only need a field and no click handler.
    target.llClose = Utils.findRequiredViewAsType(source, R.id.ll_close, "field 'llClose'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    view2131298519 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", CanCopyTextView.class);
    target.tvSpec = Utils.findRequiredViewAsType(source, R.id.tv_spec, "field 'tvSpec'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.et_description, "field 'etDescription'", EditText.class);
    target.etSpecialRemark = Utils.findRequiredViewAsType(source, R.id.et_special_remark, "field 'etSpecialRemark'", EditText.class);
    target.ivDrug = Utils.findRequiredViewAsType(source, R.id.iv_drug, "field 'ivDrug'", ImageView.class);
    target.viewDrugTemplateWest = Utils.findRequiredViewAsType(source, R.id.view_drug_template1, "field 'viewDrugTemplateWest'", DrugTemplateWest.class);
    target.viewDrugTemplateCh = Utils.findRequiredViewAsType(source, R.id.view_drug_template2, "field 'viewDrugTemplateCh'", DrugTemplateCh.class);
    target.etUsage = Utils.findRequiredViewAsType(source, R.id.et_usage, "field 'etUsage'", EditText.class);
    target.etFrequency = Utils.findRequiredViewAsType(source, R.id.et_frequency, "field 'etFrequency'", EditText.class);
    target.etNumber = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'etNumber'", EditText.class);
    target.avDosage = Utils.findRequiredViewAsType(source, R.id.av_dosage, "field 'avDosage'", EditText.class);
    target.etRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'etRemarks'", EditText.class);
    target.avMount = Utils.findRequiredViewAsType(source, R.id.av_amount, "field 'avMount'", AmountNumberView.class);
    target.etUnit1 = Utils.findRequiredViewAsType(source, R.id.et_unit1, "field 'etUnit1'", EditText.class);
    target.etUnit2 = Utils.findRequiredViewAsType(source, R.id.et_unit2, "field 'etUnit2'", EditText.class);
    target.etDays = Utils.findRequiredViewAsType(source, R.id.et_days, "field 'etDays'", EditText.class);
    target.etAmountCn = Utils.findRequiredViewAsType(source, R.id.et_amount_cn, "field 'etAmountCn'", AmountNumberView.class);
    target.etUnitCn = Utils.findRequiredViewAsType(source, R.id.et_unit_cn, "field 'etUnitCn'", EditText.class);
    view = Utils.findRequiredView(source, R.id.rl_warm, "field 'rlWarm' and method 'onViewClicked'");
    target.rlWarm = Utils.castView(view, R.id.rl_warm, "field 'rlWarm'", RelativeLayout.class);
    view2131297749 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvWarmTip = Utils.findRequiredViewAsType(source, R.id.tv_warm_tip, "field 'tvWarmTip'", TextView.class);
    target.tvWarmTipAll = Utils.findRequiredViewAsType(source, R.id.tv_warm_tip_all, "field 'tvWarmTipAll'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.tvWarmTipMore = Utils.findRequiredViewAsType(source, R.id.tv_warm_tip_more, "field 'tvWarmTipMore'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sc_warm_all, "field 'scWarmAll' and method 'onViewClicked'");
    target.scWarmAll = Utils.castView(view, R.id.sc_warm_all, "field 'scWarmAll'", LinearLayout.class);
    view2131297805 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Must be called at most once, on the UI thread; subclasses overriding it must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    DrugDetailActivity target = this.target;
    // A second call finds target already null and fails instead of nulling fields on a cleared
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so even if a later step fails this binding is already
    // marked as spent.
    this.target = null;

    target.llBack = null;
    target.llClose = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.tvName = null;
    target.tvSpec = null;
    target.tvAddress = null;
    target.etDescription = null;
    target.etSpecialRemark = null;
    target.ivDrug = null;
    target.viewDrugTemplateWest = null;
    target.viewDrugTemplateCh = null;
    target.etUsage = null;
    target.etFrequency = null;
    target.etNumber = null;
    target.avDosage = null;
    target.etRemarks = null;
    target.avMount = null;
    target.etUnit1 = null;
    target.etUnit2 = null;
    target.etDays = null;
    target.etAmountCn = null;
    target.etUnitCn = null;
    target.rlWarm = null;
    target.tvWarmTip = null;
    target.tvWarmTipAll = null;
    target.tvDes = null;
    target.tvWarmTipMore = null;
    target.scWarmAll = null;

    // Removing the listeners drops the captured activity reference, so the views no longer keep
    // the activity alive through this binding.
    view2131297273.setOnClickListener(null);
    view2131297273 = null;
    view2131298519.setOnClickListener(null);
    view2131298519 = null;
    view2131297749.setOnClickListener(null);
    view2131297749 = null;
    view2131297805.setOnClickListener(null);
    view2131297805 = null;
  }
}
