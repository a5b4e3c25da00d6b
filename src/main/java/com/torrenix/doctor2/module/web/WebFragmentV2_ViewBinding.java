/*
 * Binds the views of a WebFragmentV2 layout to that fragment. The constructor looks up each
 * required view by id in the given root, assigns it to a field of the fragment, throws if any view
 * is missing, and routes back-button clicks to the fragment's onViewClicked. unbind undoes this by
 * nulling those fields, removing the back button's listener and clearing the stored target, so
 * each binding can be unbound once.
 */
package com.torrenix.doctor2.module.web;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.basics.view.widget.jswebview.ProgressBarWebView;
import com.torrenix.doctor.R;

public class WebFragmentV2_ViewBinding implements Unbinder {
  private WebFragmentV2 target;

  /**
   * Kept apart from the fragment's field so unbind can still remove the click listener after it
   * has set btnSysBack to null.
   */
  private View btnSysBackView;

  @UiThread
  public WebFragmentV2_ViewBinding(final WebFragmentV2 target, View source) {
    this.target = target;

    target.rootStatusBar = Utils.findRequiredViewAsType(source, R.id.root_status_bar, "field 'rootStatusBar'", FrameLayout.class);
    target.titleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    View view;
    view = Utils.findRequiredView(source, R.id.btn_sys_back, "field 'btnSysBack' and method 'onViewClicked'");
    target.btnSysBack = view;
    btnSysBackView = view;
    // The debouncing listener ignores clicks that arrive right after an accepted one, so a fast
    // double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The view at ll_close must be a LinearLayout, or the cast inside findRequiredViewAsType fails
    // with an exception.
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.ll_close, "field 'imgClose'", LinearLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", ProgressBarWebView.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", LinearLayout.class);
    target.tvRetry = Utils.findRequiredViewAsType(source, R.id.error_retry, "field 'tvRetry'", TextView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.web_progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebFragmentV2 target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootStatusBar = null;
    target.titleBar = null;
    target.btnSysBack = null;
    target.tvTitle = null;
    target.imgClose = null;
    target.mWebView = null;
    target.errorLayout = null;
    target.tvRetry = null;
    target.tv_right = null;
    target.ivShare = null;
    target.mProgressBar = null;

    // Dropping the listener releases the anonymous class, which holds a reference back to the
    // fragment through target.
    btnSysBackView.setOnClickListener(null);
    btnSysBackView = null;
  }
}
