/*
 * Assigns the fragment's recycler view and refresh layout fields from views found under the given
 * root, and clears both fields again on unbind.
 */
package com.torrenix.doctor2.module.education;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.torrenix.doctor.R;

public class PBMeetingListFragment_ViewBinding implements Unbinder {
  private PBMeetingListFragment target;

  @UiThread
  public PBMeetingListFragment_ViewBinding(PBMeetingListFragment target, View source) {
    this.target = target;

    // Throws an exception naming the field if the id is missing or the view has a different type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshView = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.refresh_view, "field 'refreshView'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PBMeetingListFragment target = this.target;
    // Only the first unbind succeeds: target is nulled, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshView = null;
  }
}
