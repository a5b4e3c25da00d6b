/*
 * Binds the share dialog's views to its fields and sends clicks on four views to the dialog's
 * onClick. The clicked views are kept so that unbind can detach their listeners. Binding happens
 * once in the constructor. unbind may run only once after that, since a second call throws.
 */
package com.torrenix.baiji.playvideo.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public final class ShareVideoBottomDialog_ViewBinding implements Unbinder {
  private ShareVideoBottomDialog target;

  /**
   * This view and the three below are held only so unbind can clear their click listeners.
   */
  private View downloadView;

  private View cancelView;

  private View firstActionView;

  private View secondActionView;

  @UiThread
  public ShareVideoBottomDialog_ViewBinding(final ShareVideoBottomDialog target, View source) {
    this.target = target;

    View view;
    // titleText and tb_info are optional, so a layout without them leaves the field null instead
    // of failing.
    target.titleText = Utils.findOptionalViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    // This is a required lookup: a missing id throws, and the description string names the bound
    // method for that error. castView then checks that the view is a LinearLayout.
    view = Utils.findRequiredView(source, R.id.layout_download, "method 'onClick'");
    target.layout_download = Utils.castView(view, R.id.layout_download, "field 'layout_download'", LinearLayout.class);
    downloadView = view;
    // Every click listener here is a butterknife DebouncingOnClickListener, which drops rapid
    // repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tb_info = Utils.findOptionalViewAsType(source, R.id.tb_info, "field 'tb_info'", TableLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    target.tv_cancel = Utils.castView(view, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The friend-circle and WeChat views get no field, only the shared onClick listener.
    view = Utils.findRequiredView(source, R.id.layout_friend_circle, "method 'onClick'");
    firstActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_we_chat, "method 'onClick'");
    secondActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ShareVideoBottomDialog target = this.target;
    // target is cleared first, so a repeated unbind hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.layout_download = null;
    target.tb_info = null;
    target.tv_cancel = null;

    // Listeners are removed so the views no longer reference the dialog through the anonymous
    // listeners.
    downloadView.setOnClickListener(null);
    downloadView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    firstActionView.setOnClickListener(null);
    firstActionView = null;
    secondActionView.setOnClickListener(null);
    secondActionView = null;
  }
}
