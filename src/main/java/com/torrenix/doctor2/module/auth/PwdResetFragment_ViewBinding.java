/*
 * Connects a PwdResetFragment to its inflated layout. The constructor looks up the title bar, the
 * submit button and both password fields, stores them on the fragment, and routes submit-button
 * clicks to submit(). unbind() reverses this once by nulling the fields and detaching the click
 * listener, and a second call throws.
 */
package com.torrenix.doctor2.module.auth;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.library.views.ClearEditText;
import com.hjq.bar.TitleBar;
import com.torrenix.doctor.R;

public class PwdResetFragment_ViewBinding implements Unbinder {
  private PwdResetFragment target;

  /**
   * Kept so unbind() can still remove the click listener after the target reference has been
   * cleared.
   */
  private View submitView;

  @UiThread
  public PwdResetFragment_ViewBinding(final PwdResetFragment target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    // The description string goes into the exception that is thrown when the id is missing from
    // the layout.
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.btn_submit, "field 'btn_submit' and method 'submit'");
    target.btn_submit = Utils.castView(view, com.torrenix.doctor.R.id.btn_submit, "field 'btn_submit'", Button.class);
    submitView = view;
    // Quick repeated taps are filtered by the debouncing listener before submit() runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    target.txt_password = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.txt_password, "field 'txt_password'", ClearEditText.class);
    target.txt_re_password = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.txt_re_password, "field 'txt_re_password'", ClearEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PwdResetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.btn_submit = null;
    target.txt_password = null;
    target.txt_re_password = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
