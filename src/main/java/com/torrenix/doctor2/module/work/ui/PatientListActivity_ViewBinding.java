/*
 * Binds the views of a PatientListActivity layout to that activity's fields and later clears them.
 * The constructor looks up each required view in the source view by id and assigns it with its
 * expected type. unbind nulls the same six fields and drops its own reference to the target first,
 * so a binding can be cleared only once.
 */
package com.torrenix.doctor2.module.work.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class PatientListActivity_ViewBinding implements Unbinder {
    private PatientListActivity target;

    @UiThread
    public PatientListActivity_ViewBinding(PatientListActivity target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the id is missing or the view has
        // another type, so the layout must contain all six views.
        target.iv_search = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'iv_search'", ImageView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
        target.tv_title = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_title, "field 'tv_title'", TextView.class);
        target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PatientListActivity target = this.target;
        // A second call finds target already null and throws, so unbind must run at most once per
        // binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_search = null;
        target.refreshLayout = null;
        target.recyclerView = null;
        target.ll_back = null;
        target.tv_title = null;
        target.et_phone = null;
    }
}
