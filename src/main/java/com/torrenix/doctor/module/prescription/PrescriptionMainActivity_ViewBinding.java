/*
 * Binds the seven views of PrescriptionMainActivity's layout into its fields with required
 * lookups, and unbind sets them back to null. The one-argument constructor searches from the
 * window's decor view, while the other searches under a given root.
 */
package com.torrenix.doctor.module.prescription;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class PrescriptionMainActivity_ViewBinding implements Unbinder {
  private PrescriptionMainActivity target;

  @UiThread
  public PrescriptionMainActivity_ViewBinding(PrescriptionMainActivity target) {
    // The content view must already be set, since every lookup under the decor view is required.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrescriptionMainActivity_ViewBinding(PrescriptionMainActivity target, View source) {
    this.target = target;

    // Each lookup fails if its id is missing or the view is not of the given type.
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.llClose = Utils.findRequiredViewAsType(source, R.id.ll_close, "field 'llClose'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.rvPrescriptionList = Utils.findRequiredViewAsType(source, R.id.rv_prescription_list, "field 'rvPrescriptionList'", RecyclerView.class);
    target.llCreate = Utils.findRequiredViewAsType(source, R.id.ll_create, "field 'llCreate'", LinearLayout.class);
    // srRefresh must be a SmartRefreshLayout, since the activity drives its refresh and load-more
    // state.
    target.srRefresh = Utils.findRequiredViewAsType(source, R.id.sr_refresh, "field 'srRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrescriptionMainActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this runs, the activity's fields are null, including srRefresh, which the request
    // callback checks before use.
    target.llBack = null;
    target.llClose = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.rvPrescriptionList = null;
    target.llCreate = null;
    target.srRefresh = null;
  }
}
