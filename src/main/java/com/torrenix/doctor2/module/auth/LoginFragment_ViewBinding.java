/*
 * At construction, looks up each id in CLICK_IDS, keeps the view at the same index in clickViews
 * and gives it a listener that calls target.onViewClicked. unbind undoes this once, and a second
 * call throws.
 */
package com.torrenix.doctor2.module.auth;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

/**
 * Binds LoginFragment's onViewClicked to its seven ids. Every lookup is required, so each login
 * layout must hold all of them.
 */
public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * The position of each id here is its index in clickViews, so an id added here is looked up and
   * bound with no other change.
   */
  private static final int[] CLICK_IDS = {R.id.btn_verifycode_login, R.id.btn_password_login,
      R.id.btn_onekey_login, R.id.btn_agreement, R.id.btn_privacy_policy, R.id.layout_cbCheckBtn, R.id.tv_agreed};

  private LoginFragment target;

  private final View[] clickViews = new View[CLICK_IDS.length];

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    for (int i = 0; i < CLICK_IDS.length; i++) {
      // findRequiredView throws when the id is missing from source, so the binding fails at once
      // instead of later with a null view.
      clickViews[i] = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onViewClicked'");
      // The debouncing listener drops clicks that come too soon after one just handled, so a
      // double tap calls onViewClicked once.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    for (int i = 0; i < clickViews.length; i++) {
      // Clearing the listener stops the views from keeping the fragment reachable after unbind.
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}
