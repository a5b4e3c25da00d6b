/*
 * Wires the views of InquiryRecordActivity's layout into its fields and routes back-button clicks
 * to onViewClicked, then clears those references on unbind. Every lookup is required, so binding
 * fails when a view is missing from the layout; unbind may run only once.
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

import com.torrenix.doctor.R;

public class InquiryRecordActivity_ViewBinding implements Unbinder {
    private InquiryRecordActivity target;

    /**
     * Kept so unbind can remove the click listener it installed.
     */
    private View backView;

    @UiThread
    public InquiryRecordActivity_ViewBinding(InquiryRecordActivity target) {
        // Without an explicit root, views are looked up from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InquiryRecordActivity_ViewBinding(final InquiryRecordActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup is required: a missing id or a view of another type stops binding with an
        // exception instead of leaving a null field.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvCf1 = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_cf_1, "field 'tvCf1'", TextView.class);
        target.llCf1 = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.ll_cf_1, "field 'llCf1'", LinearLayout.class);
        target.tvCf2 = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_cf_2, "field 'tvCf2'", TextView.class);
        target.llCf2 = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.ll_cf_2, "field 'llCf2'", LinearLayout.class);
        target.llCf = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.ll_cf, "field 'llCf'", LinearLayout.class);
        target.llFfMore = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.ll_cf_more, "field 'llFfMore'", LinearLayout.class);
        view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.iv_top_back, "method 'onViewClicked'");
        backView = view;
        // The debouncing listener drops rapid repeat clicks, so a double tap reaches onViewClicked
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InquiryRecordActivity target = this.target;
        // Nulling target first makes a second unbind throw, so clean-up happens exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvCf1 = null;
        target.llCf1 = null;
        target.tvCf2 = null;
        target.llCf2 = null;
        target.llCf = null;
        target.llFfMore = null;

        // The listener is detached so the back view no longer holds a reference to the activity.
        backView.setOnClickListener(null);
        backView = null;
    }
}
