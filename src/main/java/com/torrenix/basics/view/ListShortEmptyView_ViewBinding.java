/*
 * Connects a ListShortEmptyView to four views inside an inflated layout and later releases them.
 * The constructor looks up each view by id in source and assigns it straight to the target's
 * field, failing if a view is absent or of another type. unbind nulls those fields and the stored
 * target, so it can succeed only once.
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

public class ListShortEmptyView_ViewBinding implements Unbinder {
  private ListShortEmptyView target;

  @UiThread
  public ListShortEmptyView_ViewBinding(ListShortEmptyView target, View source) {
    this.target = target;

    target.imageEmpty = Utils.findRequiredViewAsType(source, R.id.notice_img, "field 'imageEmpty'", ImageView.class);
    target.tvWarm = Utils.findRequiredViewAsType(source, R.id.notice_text, "field 'tvWarm'", TextView.class);
    target.noticeLoading = Utils.findRequiredViewAsType(source, R.id.notice_loading, "field 'noticeLoading'", ProgressBar.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListShortEmptyView target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageEmpty = null;
    target.tvWarm = null;
    target.noticeLoading = null;
    target.emptyView = null;
  }
}
