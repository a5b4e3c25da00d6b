/*
 * Finds each required child of a PrescriptionDoctorInfoView by id and writes it into the view's
 * four bound fields, then clears those fields again in unbind. The one-argument constructor
 * searches the view itself as the source. A binding can be unbound only once.
 */
package com.torrenix.doctor.module.main.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class PrescriptionDoctorInfoView_ViewBinding implements Unbinder {
    private PrescriptionDoctorInfoView target;

    @UiThread
    public PrescriptionDoctorInfoView_ViewBinding(PrescriptionDoctorInfoView target) {
        // Uses the target as its own search root, which is what binding a custom view to its own
        // inflated children needs.
        this(target, target);
    }

    @UiThread
    public PrescriptionDoctorInfoView_ViewBinding(PrescriptionDoctorInfoView target, View source) {
        this.target = target;

        // The quoted field name only labels the error thrown when the id is absent or the found
        // view has another type.
        target.ivDoctor = Utils.findRequiredViewAsType(source, R.id.iv_doctor, "field 'ivDoctor'", ImageView.class);
        target.ivPharmacist = Utils.findRequiredViewAsType(source, R.id.iv_pharmacist, "field 'ivPharmacist'", ImageView.class);
        target.tvDeploy = Utils.findRequiredViewAsType(source, R.id.tv_deploy, "field 'tvDeploy'", TextView.class);
        target.tvGiveDrug = Utils.findRequiredViewAsType(source, R.id.tv_give_drug, "field 'tvGiveDrug'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Reading target into a local and nulling the field marks the binding as spent, so a
        // second unbind reaches the throw above instead of clearing fields twice.
        PrescriptionDoctorInfoView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivDoctor = null;
        target.ivPharmacist = null;
        target.tvDeploy = null;
        target.tvGiveDrug = null;
    }
}
