/*
 * Binds PatientHistoryFragment's list and refresh layout to views in the given root and clears
 * them on unbind. It uses the same view ids as NotYetSignatureFragment.
 */
package com.torrenix.doctor.module.main.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class PatientHistoryFragment_ViewBinding implements Unbinder {

    private PatientHistoryFragment target;

    @UiThread
    public PatientHistoryFragment_ViewBinding(PatientHistoryFragment target, View source) {
        this.target = target;

        // Throws when either id is missing from the root or its view has a different type.
        target.rvPatients = Utils.findRequiredViewAsType(source, R.id.rv_signatures, "field 'rvPatients'", RecyclerView.class);
        target.smartRl = Utils.findRequiredViewAsType(source, R.id.smart_rl, "field 'smartRl'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PatientHistoryFragment target = this.target;
        // Calling unbind twice throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvPatients = null;
        target.smartRl = null;

    }

}
