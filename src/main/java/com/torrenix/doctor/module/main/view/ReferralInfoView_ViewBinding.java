/*
 * Finds the image grid, detail container and count text of a ReferralInfoView by id and writes
 * them into its bound fields, then nulls them in unbind. A second unbind throws because the stored
 * target is already null.
 */
package com.torrenix.doctor.module.main.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class ReferralInfoView_ViewBinding implements Unbinder {
    private ReferralInfoView target;

    @UiThread
    public ReferralInfoView_ViewBinding(ReferralInfoView target) {
        this(target, target);
    }

    @UiThread
    public ReferralInfoView_ViewBinding(ReferralInfoView target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has another class, naming the field in the
        // message.
        target.rvImages = Utils.findRequiredViewAsType(source, R.id.rv_images, "field 'rvImages'", RecyclerView.class);
        target.llDetail = Utils.findRequiredViewAsType(source, R.id.ll_detail, "field 'llDetail'", LinearLayout.class);
        target.tvImageNum = Utils.findRequiredViewAsType(source, R.id.tv_image_num, "field 'tvImageNum'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // The local copy lets the fields be cleared after the stored target is reset.
        ReferralInfoView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvImages = null;
        target.llDetail = null;
        target.tvImageNum = null;
    }
}
