/*
 * Binds the sixteen views of the patient-intro card layout to the fields of
 * CustomPatientIntroTIMUIController.ViewHolder, and later clears them. The constructor finds each
 * view by resource id in the given root and casts it to the declared class. unbind copies the
 * target, marks the binding as cleared, and then nulls every one of those fields.
 */
package com.torrenix.doctor.module.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class CustomPatientIntroTIMUIController$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. Null after unbind, which makes any later unbind call throw.
   */
  private CustomPatientIntroTIMUIController.ViewHolder target;

  @UiThread
  public CustomPatientIntroTIMUIController$ViewHolder_ViewBinding(
      CustomPatientIntroTIMUIController.ViewHolder target, View source) {
    this.target = target;

    // Several fields use names unlike their ids, such as ivAirdocFlag bound from ivAirdoc.
    // Renaming an id in the layout must be matched here.
    target.ivAirdocFlag = Utils.findRequiredViewAsType(source, R.id.ivAirdoc, "field 'ivAirdocFlag'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvRealName = Utils.findRequiredViewAsType(source, R.id.tv_real_name, "field 'tvRealName'", TextView.class);
    target.tvSexAge = Utils.findRequiredViewAsType(source, R.id.tv_sex_age, "field 'tvSexAge'", TextView.class);
    target.tvJws = Utils.findRequiredViewAsType(source, R.id.tv_jws, "field 'tvJws'", TextView.class);
    target.tvGms = Utils.findRequiredViewAsType(source, R.id.tv_gms, "field 'tvGms'", TextView.class);
    target.tvBqms = Utils.findRequiredViewAsType(source, R.id.tv_bqms, "field 'tvBqms'", TextView.class);
    target.llBqms = Utils.findRequiredViewAsType(source, R.id.ll_bqms, "field 'llBqms'", LinearLayout.class);
    target.tvTp = Utils.findRequiredViewAsType(source, R.id.tv_tp, "field 'tvTp'", TextView.class);
    target.llTp = Utils.findRequiredViewAsType(source, R.id.ll_tp, "field 'llTp'", LinearLayout.class);
    target.tvYpm1 = Utils.findRequiredViewAsType(source, R.id.tv_ypm_1, "field 'tvYpm1'", TextView.class);
    target.tvYpc1 = Utils.findRequiredViewAsType(source, R.id.tv_ypc_1, "field 'tvYpc1'", TextView.class);
    target.tvYpm2 = Utils.findRequiredViewAsType(source, R.id.tv_ypm_2, "field 'tvYpm2'", TextView.class);
    target.tvYpc2 = Utils.findRequiredViewAsType(source, R.id.tv_ypc_2, "field 'tvYpc2'", TextView.class);
    // The view with id ll_gy_title must be a TextView, or this lookup throws at bind time.
    target.llGyTitle = Utils.findRequiredViewAsType(source, R.id.ll_gy_title, "field 'llGyTitle'", TextView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is taken into a local and this.target is cleared first, so a repeated call fails fast
    // with IllegalStateException.
    CustomPatientIntroTIMUIController.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAirdocFlag = null;
    target.tvName = null;
    target.tvRealName = null;
    target.tvSexAge = null;
    target.tvJws = null;
    target.tvGms = null;
    target.tvBqms = null;
    target.llBqms = null;
    target.tvTp = null;
    target.llTp = null;
    target.tvYpm1 = null;
    target.tvYpc1 = null;
    target.tvYpm2 = null;
    target.tvYpc2 = null;
    target.llGyTitle = null;
    target.tvMore = null;
  }
}
