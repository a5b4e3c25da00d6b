/*
 * Binds the views of DiagnosisActivity's layout to its fields through Butterknife lookups, and
 * releases them again in unbind. The one-argument constructor searches from the window's decor
 * view and hands off to the two-argument one. Both must run on the UI thread after the activity's
 * layout has been set. unbind may be called only once: a second call throws because the target has
 * already been cleared.
 */
package com.torrenix.doctor.module.prescription;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class DiagnosisActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, and set to null there, so a second unbind call can tell that the bindings
   * were already released.
   */
  private DiagnosisActivity target;

  @UiThread
  public DiagnosisActivity_ViewBinding(DiagnosisActivity target) {
    // The decor view is the root of the whole window, so every id in the activity's content view
    // can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiagnosisActivity_ViewBinding(DiagnosisActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class,
    // naming the quoted field in the message. A layout change that drops or retypes one of these
    // views therefore fails here at binding time, not later on first use.
    target.llBack = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_right, "field 'tvRight'", TextView.class);
    target.tvAddDrug = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_add_drug, "field 'tvAddDrug'", TextView.class);
    target.tvAddWes = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_add_wes, "field 'tvAddWes'", TextView.class);
    target.tvAddCh = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_add_ch, "field 'tvAddCh'", TextView.class);
    target.tvAddHistory = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_add_history, "field 'tvAddHistory'", TextView.class);
    target.tvAddCommon = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_add_common, "field 'tvAddCommon'", TextView.class);
    target.llContainer = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    target.svDiagnostic = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.sv_diagnostic, "field 'svDiagnostic'", NestedScrollView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.btn_submit, "field 'btnSubmit'", Button.class);
    target.btnSubmitOver = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.btn_submit_over, "field 'btnSubmitOver'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiagnosisActivity target = this.target;
    // Guards against a second unbind; the local copy lets the field be cleared before the views
    // are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the activity's references to its views, so the view tree is no
    // longer held through these fields.
    target.llBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.tvAddDrug = null;
    target.tvAddWes = null;
    target.tvAddCh = null;
    target.tvAddHistory = null;
    target.tvAddCommon = null;
    target.llContainer = null;
    target.svDiagnostic = null;
    target.ivRight = null;
    target.btnSubmit = null;
    target.btnSubmitOver = null;
  }
}
