/*
 * Binds the fragment's patient RecyclerView from a root view when constructed and clears it on
 * unbind. Unbind drops the target, so it can run only once per binding.
 */
package com.torrenix.doctor2.module.work.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public final class ConversationListFragment_ViewBinding implements Unbinder {
  private ConversationListFragment target;

  @UiThread
  public ConversationListFragment_ViewBinding(ConversationListFragment target, View source) {
    this.target = target;

    // findOptionalViewAsType leaves rvPatients null when the layout has no such id, instead of
    // failing.
    target.rvPatients = Utils
        .findOptionalViewAsType(source, R.id.rvPatients, "field 'rvPatients'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ConversationListFragment target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.rvPatients = null;
  }
}
