/*
 * Binds the four view fields of the referral ViewHolder to children of the source view, and clears
 * them on unbind. Each lookup throws if its id is missing or the view has another type. unbind
 * works once and throws if called again.
 */
package com.torrenix.doctor.module.chat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class CustomReferralTIMUIController$ViewHolder_ViewBinding implements Unbinder {
  private CustomReferralTIMUIController.ViewHolder target;

  @UiThread
  public CustomReferralTIMUIController$ViewHolder_ViewBinding(
      CustomReferralTIMUIController.ViewHolder target, View source) {
    this.target = target;

    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
    target.llEntry = Utils.findRequiredViewAsType(source, R.id.ll_entry, "field 'llEntry'", LinearLayout.class);
    target.tvDisease = Utils.findRequiredViewAsType(source, R.id.tv_disease, "field 'tvDisease'", TextView.class);
    target.tvEvidence = Utils.findRequiredViewAsType(source, R.id.tv_evidence, "field 'tvEvidence'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomReferralTIMUIController.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the views, so the holder no longer keeps
    // them reachable.
    target.tvMore = null;
    target.llEntry = null;
    target.tvDisease = null;
    target.tvEvidence = null;
  }
}
