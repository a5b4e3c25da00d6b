/*
 * Fills the four view fields of a ListShortNewEmptyView from the layout it inflated and clears
 * them on unbind. Each lookup is by id and checked type, so a missing or mismatched view fails at
 * bind time rather than on first use. After unbind the target reference is dropped and a repeat
 * call throws.
 */
package com.torrenix.basics.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class ListShortNewEmptyView_ViewBinding implements Unbinder {
  private ListShortNewEmptyView target;

  @UiThread
  public ListShortNewEmptyView_ViewBinding(ListShortNewEmptyView target, View source) {
    this.target = target;

    target.imageEmpty = Utils.findRequiredViewAsType(source, R.id.notice_img, "field 'imageEmpty'", ImageView.class);
    target.tvWarm = Utils.findRequiredViewAsType(source, R.id.notice_text, "field 'tvWarm'", TextView.class);
    target.noticeLoading = Utils.findRequiredViewAsType(source, R.id.notice_loading, "field 'noticeLoading'", ProgressBar.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListShortNewEmptyView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a second unbind hits the check above.
    this.target = null;

    target.imageEmpty = null;
    target.tvWarm = null;
    target.noticeLoading = null;
    target.emptyView = null;
  }
}
