/*
 * Binds DebugActivity's title, indicator and pager fields to views found under the source view and
 * wires the cancel view to onViewClicked; unbind reverses all of it.
 */
package com.torrenix.basics.debug;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class DebugActivity_ViewBinding implements Unbinder {
  private DebugActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View cancelView;

  @UiThread
  public DebugActivity_ViewBinding(final DebugActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, so a layout
    // change fails here rather than later.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.view_pager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.cancel, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DebugActivity target = this.target;
    // A second unbind call fails because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.magicIndicator = null;
    target.viewPager = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
