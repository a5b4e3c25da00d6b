/*
 * Fills the four view fields of DoctorSuggestView by id and clears them again on unbind.
 * ButterKnife.bind in that view creates it after the layout has been inflated.
 */
package com.torrenix.doctor.module.main.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class DoctorSuggestView_ViewBinding implements Unbinder {
  private DoctorSuggestView target;

  @UiThread
  public DoctorSuggestView_ViewBinding(DoctorSuggestView target) {
    // The view is its own source because its layout was inflated directly into it.
    this(target, target);
  }

  @UiThread
  public DoctorSuggestView_ViewBinding(DoctorSuggestView target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type makes binding fail at
    // once instead of leaving a null field.
    target.rvSuggest = Utils.findRequiredViewAsType(source, R.id.rv_suggest, "field 'rvSuggest'", RecyclerView.class);
    target.ivSuggestExpand = Utils.findRequiredViewAsType(source, R.id.iv_suggest_expand, "field 'ivSuggestExpand'", ImageView.class);
    target.llSuggestExpand = Utils.findRequiredViewAsType(source, R.id.ll_suggest_expand, "field 'llSuggestExpand'", LinearLayout.class);
    target.tvNoSuggest = Utils.findRequiredViewAsType(source, R.id.tv_no_suggest, "field 'tvNoSuggest'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoctorSuggestView target = this.target;
    // A second unbind throws, since the first one already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSuggest = null;
    target.ivSuggestExpand = null;
    target.llSuggestExpand = null;
    target.tvNoSuggest = null;
  }
}
