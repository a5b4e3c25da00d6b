/*
 * Binds ReferralInfoActivity's back row, title, disease text and referral view to the layout, and
 * sends back-row clicks to the activity's no-argument onClick. The back row is the only view given
 * a listener, so it is the only raw View kept for unbind. unbind clears the fields and that
 * listener, and throws if called a second time.
 */
package com.torrenix.doctor.module.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.doctor.module.main.view.ReferralInfoView;
import com.torrenix.doctor.R;

public class ReferralInfoActivity_ViewBinding implements Unbinder {
  private ReferralInfoActivity target;

  private View llBackView;

  @UiThread
  public ReferralInfoActivity_ViewBinding(ReferralInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReferralInfoActivity_ViewBinding(final ReferralInfoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onClick'");
    target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The activity's onClick takes no arguments, so the clicked view is dropped here.
        target.onClick();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDisease = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_disease, "field 'tvDisease'", TextView.class);
    target.viewReferralInfo = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.view_referral_info, "field 'viewReferralInfo'", ReferralInfoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReferralInfoActivity target = this.target;
    // A second unbind would otherwise dereference the already-nulled llBackView below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBack = null;
    target.tvTitle = null;
    target.tvDisease = null;
    target.viewReferralInfo = null;

    // Detaching the listener stops later clicks from reaching a finished activity.
    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
