/*
 * Binds a VerifyCodeFragment to its layout. The constructor finds six required views, assigns them
 * to the fragment and attaches debouncing click listeners to three of them. Submit goes to
 * submit(), and both send buttons go to sendVerifyCode with the clicked view, whose id decides
 * between SMS and voice. unbind() clears the fields, removes the three listeners, and throws if it
 * has already run.
 */
package com.torrenix.doctor2.module.auth;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.library.views.ClearEditText;
import com.hjq.bar.TitleBar;
import com.torrenix.doctor.R;

public class VerifyCodeFragment_ViewBinding implements Unbinder {
  private VerifyCodeFragment target;

  /**
   * The three clickable views are kept separately so unbind() can detach their listeners after the
   * fragment fields are nulled.
   */
  private View submitView;

  private View sendSmsCodeView;

  private View sendVoiceCodeView;

  @UiThread
  public VerifyCodeFragment_ViewBinding(final VerifyCodeFragment target, View source) {
    this.target = target;

    View view;
    // The title bar id comes from the uikit R class; the other ids come from
    // com.torrenix.doctor.R.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    // A missing id throws here with the quoted description, so a layout without any of these views
    // fails at bind time.
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.btn_submit, "field 'btn_submit' and method 'submit'");
    target.btn_submit = Utils.castView(view, com.torrenix.doctor.R.id.btn_submit, "field 'btn_submit'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.btn_send_sms_code, "field 'btn_send_sms_code' and method 'sendVerifyCode'");
    target.btn_send_sms_code = Utils.castView(view, com.torrenix.doctor.R.id.btn_send_sms_code, "field 'btn_send_sms_code'", TextView.class);
    sendSmsCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The view itself is passed so the shared handler can tell which button was tapped.
        target.sendVerifyCode(p0);
      }
    });
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.btn_send_voice_code, "field 'btn_send_voice_code' and method 'sendVerifyCode'");
    target.btn_send_voice_code = Utils.castView(view, com.torrenix.doctor.R.id.btn_send_voice_code, "field 'btn_send_voice_code'", TextView.class);
    sendVoiceCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendVerifyCode(p0);
      }
    });
    target.txt_phone = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.txt_phone, "field 'txt_phone'", ClearEditText.class);
    target.txt_code = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.txt_code, "field 'txt_code'", ClearEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyCodeFragment target = this.target;
    // this.target is cleared right after this check, which is how a second unbind() is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.btn_submit = null;
    target.btn_send_sms_code = null;
    target.btn_send_voice_code = null;
    target.txt_phone = null;
    target.txt_code = null;

    // The listeners are removed so the views no longer reach the fragment through the captured
    // target.
    submitView.setOnClickListener(null);
    submitView = null;
    sendSmsCodeView.setOnClickListener(null);
    sendSmsCodeView = null;
    sendVoiceCodeView.setOnClickListener(null);
    sendVoiceCodeView = null;
  }
}
