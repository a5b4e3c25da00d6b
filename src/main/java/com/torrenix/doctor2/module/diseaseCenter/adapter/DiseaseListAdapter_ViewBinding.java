/*
 * ButterKnife-style binding that looks up the ly_item_disease view in a source view and stores it
 * on the adapter; unbind clears that field and throws if called a second time.
 */
package com.torrenix.doctor2.module.diseaseCenter.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public final class DiseaseListAdapter_ViewBinding implements Unbinder {
  private DiseaseListAdapter target;

  @UiThread
  public DiseaseListAdapter_ViewBinding(DiseaseListAdapter target, View source) {
    this.target = target;

    // Optional lookup: diseaseItem is left null rather than failing when the layout lacks this
    // view.
    target.diseaseItem = Utils.findOptionalViewAsType(source, R.id.ly_item_disease, "field 'diseaseItem'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DiseaseListAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.diseaseItem = null;
  }
}
