/*
 * Wires PrescriptionDetailActivity's fields to views of its layout and routes clicks on six of
 * them to the activity's onClick(View). The constructor looks up each view under a root view,
 * casts it to the field's type and stores it on the activity. For clickable views it also keeps
 * the raw View in a private field so listeners can be detached later. unbind is meant to run once
 * after binding: it clears every activity field and listener, and a second call throws.
 */
package com.torrenix.doctor.module.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.doctor.module.main.view.PatientInfoView;
import com.torrenix.doctor.module.main.view.PrescriptionDoctorInfoView;
import com.torrenix.doctor.module.main.view.PrescriptionDrugsView;
import com.torrenix.doctor.R;

public class PrescriptionDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value is what marks the bindings as
     * already cleared.
     */
    private PrescriptionDetailActivity target;

    /**
     * Raw references to the six clickable views, kept apart from the activity fields so unbind can
     * still reach them to remove listeners after nulling those fields.
     */
    private View tvRightView;
    private View llBackView;
    private View llNextView;
    private View llModifyView;
    private View llNextOneView;
    private View llNextMoreView;

    @UiThread
    public PrescriptionDetailActivity_ViewBinding(PrescriptionDetailActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set or every required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PrescriptionDetailActivity_ViewBinding(final PrescriptionDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent under source; the quoted description is only
        // used to build that error message.
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onClick'");
        target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
        tvRightView = view;
        // Butterknife's debouncing listener ignores further clicks until the main thread has run
        // its re-enable step, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All six listeners forward to the same onClick(View), which has to tell the
                // buttons apart by the clicked view's id.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onClick'");
        target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
        llBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // tv_right, ll_back and tv_title come from the unisdk R imported above. All other IDs use
        // com.torrenix.doctor.R, so the layout must define both sets.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // These views get no click listener, so lookup and cast are combined in one call and no
        // raw View is retained for them.
        target.patientInfo = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.patient_info, "field 'patientInfo'", PatientInfoView.class);
        target.prescriptionDrugs = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.prescription_drugs, "field 'prescriptionDrugs'", PrescriptionDrugsView.class);
        target.prescriptionDoctorInfo = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.prescription_doctor_info, "field 'prescriptionDoctorInfo'", PrescriptionDoctorInfoView.class);
        view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_next, "field 'llNext' and method 'onClick'");
        target.llNext = Utils.castView(view, com.torrenix.doctor.R.id.ll_next, "field 'llNext'", LinearLayout.class);
        llNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_modify, "field 'llModify' and method 'onClick'");
        target.llModify = Utils.castView(view, com.torrenix.doctor.R.id.ll_modify, "field 'llModify'", LinearLayout.class);
        llModifyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // tvNext and llPrevious are bound for display only and take no click handler here.
        target.tvNext = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_next, "field 'tvNext'", TextView.class);
        target.llPrevious = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.ll_previous, "field 'llPrevious'", LinearLayout.class);
        view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_next_one, "field 'llNextOne' and method 'onClick'");
        target.llNextOne = Utils.castView(view, com.torrenix.doctor.R.id.ll_next_one, "field 'llNextOne'", LinearLayout.class);
        llNextOneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_next_more, "field 'llNextMore' and method 'onClick'");
        target.llNextMore = Utils.castView(view, com.torrenix.doctor.R.id.ll_next_more, "field 'llNextMore'", LinearLayout.class);
        llNextMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.llBottomButton = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.ll_bottom_button, "field 'llBottomButton'", LinearLayout.class);
        target.llWarn = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.ll_warn, "field 'llWarn'", LinearLayout.class);
        target.tvWarnContent = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_warn_content, "field 'tvWarnContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PrescriptionDetailActivity target = this.target;
        // Guards against a double unbind, which would otherwise hit null view fields below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means a failure later in this method still leaves the binding
        // marked as cleared.
        this.target = null;

        target.tvRight = null;
        target.llBack = null;
        target.tvTitle = null;
        target.patientInfo = null;
        target.prescriptionDrugs = null;
        target.prescriptionDoctorInfo = null;
        target.llNext = null;
        target.llModify = null;
        target.tvNext = null;
        target.llPrevious = null;
        target.llNextOne = null;
        target.llNextMore = null;
        target.llBottomButton = null;
        target.llWarn = null;
        target.tvWarnContent = null;

        // Removing the listeners stops stale views from calling into the activity after it is
        // released.
        tvRightView.setOnClickListener(null);
        tvRightView = null;
        llBackView.setOnClickListener(null);
        llBackView = null;
        llNextView.setOnClickListener(null);
        llNextView = null;
        llModifyView.setOnClickListener(null);
        llModifyView = null;
        llNextOneView.setOnClickListener(null);
        llNextOneView = null;
        llNextMoreView.setOnClickListener(null);
        llNextMoreView = null;
    }
}
