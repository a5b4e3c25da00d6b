/*
 * Wires a BaseWebViewActivity's view fields and click handlers through ButterKnife, and undoes the
 * wiring in unbind. The constructor looks up each required view by id and fails if one is missing
 * or has the wrong type. ll_close and tv_title_right route clicks to onClick, and rl_back routes
 * them to onViewClicked, each through a debouncing listener. unbind nulls the fields and removes
 * the listeners, and it may run only once.
 */
package com.torrenix.basics.base;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.basics.view.widget.jswebview.ProgressBarWebView;
import com.torrenix.doctor.R;

public class BaseWebViewActivity_ViewBinding implements Unbinder {
  private BaseWebViewActivity target;

  /**
   * These three views are kept only so that unbind can remove their click listeners.
   */
  private View closeClickView;
  private View titleRightClickView;
  private View viewClickedView;

  @UiThread
  public BaseWebViewActivity_ViewBinding(BaseWebViewActivity target) {
    // With no explicit root, lookups search the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseWebViewActivity_ViewBinding(final BaseWebViewActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_close, "field 'imgClose' and method 'onClick'");
    target.imgClose = Utils.castView(view, com.torrenix.doctor.R.id.ll_close, "field 'imgClose'", LinearLayout.class);
    closeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mWebView = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.web_view, "field 'mWebView'", ProgressBarWebView.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.error_layout, "field 'errorLayout'", LinearLayout.class);
    target.errorStr = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.error_str, "field 'errorStr'", TextView.class);
    target.errorUrl = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.error_url, "field 'errorUrl'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    titleRightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_back, "method 'onViewClicked'");
    viewClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseWebViewActivity target = this.target;
    // target is cleared first, so a second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.imgClose = null;
    target.mWebView = null;
    target.errorLayout = null;
    target.errorStr = null;
    target.errorUrl = null;
    target.tvTitleRight = null;

    // Removing the listeners drops the anonymous classes that capture the activity.
    closeClickView.setOnClickListener(null);
    closeClickView = null;
    titleRightClickView.setOnClickListener(null);
    titleRightClickView = null;
    viewClickedView.setOnClickListener(null);
    viewClickedView = null;
  }
}
