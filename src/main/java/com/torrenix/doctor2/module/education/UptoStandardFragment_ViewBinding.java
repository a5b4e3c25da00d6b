/*
 * ButterKnife binder that fills UptoStandardFragment's recyclerView and refreshView from the
 * inflated layout, and nulls them again on unbind.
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

public class UptoStandardFragment_ViewBinding implements Unbinder {
    private UptoStandardFragment target;

    @UiThread
    public UptoStandardFragment_ViewBinding(UptoStandardFragment target, View source) {
        this.target = target;

        // Both lookups are required, so a layout missing either id fails here rather than later
        // with a null view.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.refreshView = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.refresh_view, "field 'refreshView'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UptoStandardFragment target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.refreshView = null;
    }
}
