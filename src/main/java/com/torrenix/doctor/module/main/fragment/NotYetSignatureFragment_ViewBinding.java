/*
 * Binds NotYetSignatureFragment's two view fields to views in the given root and clears them again
 * on unbind.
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

public class NotYetSignatureFragment_ViewBinding implements Unbinder {

    private NotYetSignatureFragment target;

    @UiThread
    public NotYetSignatureFragment_ViewBinding(NotYetSignatureFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type, and
        // the quoted field name appears in that error.
        target.rvSignatures = Utils.findRequiredViewAsType(source, R.id.rv_signatures, "field 'rvSignatures'", RecyclerView.class);
        target.smartRl = Utils.findRequiredViewAsType(source, R.id.smart_rl, "field 'smartRl'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NotYetSignatureFragment target = this.target;
        // A second unbind throws, since target is set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvSignatures = null;
        target.smartRl = null;

    }

}
