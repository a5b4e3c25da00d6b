/*
 * Sets and clears the three view fields of ListEmptyContactPatientView for ButterKnife. The
 * constructor looks up each view by id in source and casts it, failing when a view is missing or
 * of the wrong type. unbind() forgets the target and nulls the fields, so a second call throws
 * IllegalStateException.
 */
package com.torrenix.basics.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class ListEmptyContactPatientView_ViewBinding implements Unbinder {
    private ListEmptyContactPatientView target;

    @UiThread
    public ListEmptyContactPatientView_ViewBinding(ListEmptyContactPatientView target, View source) {
        this.target = target;

        target.imageEmpty = Utils.findRequiredViewAsType(source, R.id.notice_img, "field 'imageEmpty'", ImageView.class);
        target.tvWarm = Utils.findRequiredViewAsType(source, R.id.notice_text, "field 'tvWarm'", TextView.class);
        target.contact = Utils.findRequiredViewAsType(source, R.id.contact_my_patient, "field 'contact'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local first, so the guard sees null on any repeat call while
        // the fields are still cleared through the local.
        ListEmptyContactPatientView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageEmpty = null;
        target.tvWarm = null;
        target.contact = null;
    }
}
