/*
 * Binds the list screen's five view fields, including the mark-all button, to their views by id
 * and clears them again. The one-argument constructor searches the activity's decor view. Each
 * lookup uses findRequiredViewAsType, which throws an exception naming the field when the id is
 * missing or the view has the wrong type. unbind nulls every field and the stored target.
 */
package com.torrenix.doctor2.module.work.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.torrenix.doctor.R;

public class AppMessageListActivity_ViewBinding implements Unbinder {
  private AppMessageListActivity target;

  @UiThread
  public AppMessageListActivity_ViewBinding(AppMessageListActivity target) {
    // The window's decor view is the search root, so the content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppMessageListActivity_ViewBinding(AppMessageListActivity target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_back = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.ll_back, "field 'll_back'", LinearLayout.class);
    target.tv_deal_all = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_deal_all, "field 'tv_deal_all'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppMessageListActivity target = this.target;
    // target is cleared right after this check, so unbind works once and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.tv_title = null;
    target.ll_back = null;
    target.tv_deal_all = null;
  }
}
