/*
 * Sets and clears ListEmptyView's image and message fields for ButterKnife. The lookup by id fails
 * if either view is missing from the inflated layout or has another type. unbind() may run only
 * once: it drops the target, nulls both fields, and throws on a second call.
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

public class ListEmptyView_ViewBinding implements Unbinder {
    private ListEmptyView target;

    @UiThread
    public ListEmptyView_ViewBinding(ListEmptyView target, View source) {
        this.target = target;

        target.imageEmpty = Utils.findRequiredViewAsType(source, R.id.notice_img, "field 'imageEmpty'", ImageView.class);
        target.tvWarm = Utils.findRequiredViewAsType(source, R.id.notice_text, "field 'tvWarm'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ListEmptyView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageEmpty = null;
        target.tvWarm = null;
    }
}
