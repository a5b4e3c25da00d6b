/*
 * Binds the title, indicator and pager of MeetingUpStatActivity, and wires both back buttons to
 * its onClick through debouncing listeners. unbind then releases those fields and listeners.
 */
package com.torrenix.doctor2.module.education;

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

public class MeetingUpStatActivity_ViewBinding implements Unbinder {
  private MeetingUpStatActivity target;

  /**
   * The clicked views are kept so that unbind can detach their listeners.
   */
  private View goBackView, backNoLoginView;

  @UiThread
  public MeetingUpStatActivity_ViewBinding(final MeetingUpStatActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.recycleViewpager = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.view_pager, "field 'recycleViewpager'", ViewPager.class);
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.btn_go_back, "method 'onClick'");
    goBackView = view;
    // The debouncing listener passes the clicked view through, so the activity tells the buttons
    // apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.iv_back_no_login, "method 'onClick'");
    backNoLoginView = view;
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
    MeetingUpStatActivity target = this.target;
    // Unbinding twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.magicIndicator = null;
    target.recycleViewpager = null;

    // Removing the listeners stops the views from holding the activity after unbind.
    goBackView.setOnClickListener(null);
    goBackView = null;
    backNoLoginView.setOnClickListener(null);
    backNoLoginView = null;
  }
}
