/*
 * Connects PrescriptionTemplate's ten view fields to the views in its layout and releases them
 * again. The constructor finds each view by id in the source view and assigns it to the matching
 * field. unbind sets every field back to null and detaches the target, and may run only once.
 */
package com.torrenix.doctor.module.prescription.view;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class PrescriptionTemplate_ViewBinding implements Unbinder {
    private PrescriptionTemplate target;

    @UiThread
    public PrescriptionTemplate_ViewBinding(PrescriptionTemplate target) {
        this(target, target);
    }


    @UiThread
    public PrescriptionTemplate_ViewBinding(PrescriptionTemplate target, View source) {
        this.target = target;

        // The quoted field name is the description reported if the id is missing or the view is of
        // another type.
        target.etFrequency = Utils.findRequiredViewAsType(source, R.id.et_frequency, "field 'etFrequency'",
                EditText.class);
        target.llFrequency = Utils.findRequiredViewAsType(source, R.id.ll_frequency, "field 'llFrequency'",
                LinearLayout.class);
        target.etDosage = Utils.findRequiredViewAsType(source, R.id.et_dosage, "field 'etDosage'",
                EditText.class);
        target.llDosage = Utils.findRequiredViewAsType(source, R.id.ll_dosage, "field 'llDosage'",
                LinearLayout.class);
        target.etRequire = Utils.findRequiredViewAsType(source, R.id.et_require, "field 'etRequire'",
                EditText.class);
        target.llRequire = Utils.findRequiredViewAsType(source, R.id.ll_require, "field 'llRequire'",
                LinearLayout.class);
        target.etAmount = Utils.findRequiredViewAsType(source, R.id.et_amount, "field 'etAmount'",
                EditText.class);
        target.etDosageDay = Utils.findRequiredViewAsType(source, R.id.et_dosage_day, "field 'etDosageDay'",
                EditText.class);
        target.etUse = Utils.findRequiredViewAsType(source, R.id.et_use, "field 'etUse'",
                EditText.class);
        target.llUse = Utils.findRequiredViewAsType(source, R.id.ll_use, "field 'llUse'",
                LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PrescriptionTemplate target = this.target;
        // A second unbind throws instead of running silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Once these are null, PrescriptionTemplate's dictionary callback sees llUse as null and
        // ignores late responses.
        target.etFrequency = null;
        target.llFrequency = null;
        target.etDosage = null;
        target.llDosage = null;
        target.etRequire = null;
        target.llRequire = null;
        target.etAmount = null;
        target.etDosageDay = null;
        target.etUse = null;
        target.llUse = null;
    }
}
