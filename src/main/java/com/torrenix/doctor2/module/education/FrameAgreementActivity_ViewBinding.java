/*
 * Wires FrameAgreementActivity's views: it looks up the content text, sign button, title and
 * return button in the source view, assigns the first three to the activity's fields and routes
 * clicks on content, sign and return to onViewClick. The clickable views are kept so unbind can
 * detach their listeners; unbind clears the activity fields and these references, and a second
 * call throws.
 */
package com.torrenix.doctor2.module.education;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class FrameAgreementActivity_ViewBinding implements Unbinder {
  private FrameAgreementActivity target;

  private View contentView;

  private View signButtonView;

  private View returnView;

  @UiThread
  public FrameAgreementActivity_ViewBinding(final FrameAgreementActivity target, View source) {
    this.target = target;

    View view;
    // Required lookup: a missing view makes this throw, with the quoted text naming the field and
    // method in the error.
    view = Utils.findRequiredView(source, R.id.fagree_content_tv_id, "field 'mContent' and method 'onViewClick'");
    target.mContent = Utils.castView(view, R.id.fagree_content_tv_id, "field 'mContent'", TextView.class);
    contentView = view;
    // The debouncing listener collapses taps that land before the main thread re-enables it, so a
    // rapid double tap calls onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fagree_sign_btn_id, "field 'mSignBtn' and method 'onViewClick'");
    target.mSignBtn = Utils.castView(view, R.id.fagree_sign_btn_id, "field 'mSignBtn'", Button.class);
    signButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // tvTitle gets no listener, so it is not kept for unbind.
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
    FrameAgreementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContent = null;
    target.mSignBtn = null;
    target.tvTitle = null;

    contentView.setOnClickListener(null);
    contentView = null;
    signButtonView.setOnClickListener(null);
    signButtonView = null;
    returnView.setOnClickListener(null);
    returnView = null;
  }
}
