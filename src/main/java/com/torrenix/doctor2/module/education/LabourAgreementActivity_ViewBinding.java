/*
 * Binds LabourAgreementActivity: assigns the WebView and title views from the source view and
 * sends debounced taps on the return button to onViewClick. Only the return button gets a
 * listener, so it alone is kept for unbind, which detaches it, clears the activity fields and
 * throws on a second call.
 */
package com.torrenix.doctor2.module.education;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class LabourAgreementActivity_ViewBinding implements Unbinder {
  private LabourAgreementActivity target;

  private View returnView;

  @UiThread
  public LabourAgreementActivity_ViewBinding(final LabourAgreementActivity target, View source) {
    this.target = target;

    View view;
    // Both lookups are required and throw if the layout lacks the view or it has another type.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.lagree_html_wv_id, "field 'mWebView'", WebView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.top_return_btn_id, "method 'onViewClick'");
    returnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LabourAgreementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.tvTitle = null;

    returnView.setOnClickListener(null);
    returnView = null;
  }
}
