/*
 * Finds the two RecyclerViews of a PrescriptionDrugsView by id and assigns them to its bound
 * fields, and nulls those fields on unbind. unbind may run only once; a repeat call throws because
 * the stored target is already cleared.
 */
package com.torrenix.doctor.module.main.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class PrescriptionDrugsView_ViewBinding implements Unbinder {
    private PrescriptionDrugsView target;

    @UiThread
    public PrescriptionDrugsView_ViewBinding(PrescriptionDrugsView target) {
        this(target, target);
    }

    @UiThread
    public PrescriptionDrugsView_ViewBinding(PrescriptionDrugsView target, View source) {
        this.target = target;

        // Throws if the id is missing or the view found is not a RecyclerView, naming the field in
        // the message.
        target.rvDrugs = Utils.findRequiredViewAsType(source, R.id.rv_drugs, "field 'rvDrugs'", RecyclerView.class);
        target.rvChineseDrugs = Utils.findRequiredViewAsType(source, R.id.rv_chinese_drugs, "field 'rvChineseDrugs'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PrescriptionDrugsView target = this.target;
        // A null target means unbind already ran for this binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvDrugs = null;
        target.rvChineseDrugs = null;
    }
}
