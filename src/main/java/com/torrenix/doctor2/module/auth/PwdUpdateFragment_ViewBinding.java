/*
 * Wires a PwdUpdateFragment to its layout. Required views are found by id, cast and assigned to
 * the fragment's fields, and the submit button's clicks call submit() through a debouncing
 * listener. unbind() may run only once: it clears the fields and the listener, and it throws
 * IllegalStateException if the bindings were already cleared.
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

public class PwdUpdateFragment_ViewBinding implements Unbinder {
  private PwdUpdateFragment target;

  /**
   * Held only so unbind() can detach its listener.
   */
  private View submitView;

  @UiThread
  public PwdUpdateFragment_ViewBinding(final PwdUpdateFragment target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.btn_submit, "field 'btn_submit' and method 'submit'");
    // castView checks that the found view is a Button and fails with the field description if it
    // is not.
    target.btn_submit = Utils.castView(view, com.torrenix.doctor.R.id.btn_submit, "field 'btn_submit'", Button.class);
    submitView = view;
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
    PwdUpdateFragment target = this.target;
    // The target is nulled first, so this check makes a repeated unbind() fail fast.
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
