/*
 * Wires LogoffAccountActivity's fields to views found by id in the source view, and routes four
 * click targets to onViewClicked through debouncing listeners. Utils throws if a required view is
 * missing or has the wrong type. The four clickable views are kept in view2 to view5 so unbind can
 * detach their listeners. unbind also nulls the target's fields and can run only once.
 */
package com.torrenix.doctor2.module.mine;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class LogoffAccountActivity_ViewBinding implements Unbinder {
  private LogoffAccountActivity target;

  private View view2;

  private View view3;

  private View view4;

  private View view5;

  @UiThread
  public LogoffAccountActivity_ViewBinding(final LogoffAccountActivity target, View source) {
    this.target = target;

    View view;
    target.mSmsET = Utils.findRequiredViewAsType(source, R.id.et_logoff_sms, "field 'mSmsET'", EditText.class);
    // One lookup serves both the field and the click binding; castView then checks the type of
    // that same view.
    view = Utils.findRequiredView(source, R.id.logoff_account_send_btn, "field 'mSendCodeBtn' and method 'onViewClicked'");
    target.mSendCodeBtn = Utils.castView(view, R.id.logoff_account_send_btn, "field 'mSendCodeBtn'", Button.class);
    view2 = view;
    // The debouncing listener drops rapid repeat clicks, so a fast double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLoginPhoneNum = Utils.findRequiredViewAsType(source, R.id.logoff_account_phone, "field 'mLoginPhoneNum'", TextView.class);
    target.mVerfiyCodeErr = Utils.findRequiredViewAsType(source, R.id.logoff_account_verfiy_error_txt, "field 'mVerfiyCodeErr'", TextView.class);
    view = Utils.findRequiredView(source, R.id.logoff_account_confirm_btn, "field 'mConfirmBtn' and method 'onViewClicked'");
    target.mConfirmBtn = Utils.castView(view, R.id.logoff_account_confirm_btn, "field 'mConfirmBtn'", Button.class);
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The cancel button is bound for clicks only; no field of the target holds it.
    view = Utils.findRequiredView(source, R.id.logoff_account_cancel_btn, "method 'onViewClicked'");
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound by a numeric id rather than an R constant; it is the fourth view whose clicks reach
    // onViewClicked.
    view = Utils.findRequiredView(source, 2131297273, "method 'onViewClicked'");
    view5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LogoffAccountActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSmsET = null;
    target.mSendCodeBtn = null;
    target.mLoginPhoneNum = null;
    target.mVerfiyCodeErr = null;
    target.mConfirmBtn = null;

    // The anonymous listeners capture target, so removing them drops those references along with
    // the view fields.
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view5.setOnClickListener(null);
    view5 = null;
  }
}
