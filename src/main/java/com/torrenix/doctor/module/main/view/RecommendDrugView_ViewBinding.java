/*
 * Finds the four required children of a RecommendDrugView by id, the list, the expand arrow, the
 * expand header and the empty-state text, and stores them in its bound fields. unbind nulls them
 * again and throws if called a second time.
 */
package com.torrenix.doctor.module.main.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class RecommendDrugView_ViewBinding implements Unbinder {
    private RecommendDrugView target;

    @UiThread
    public RecommendDrugView_ViewBinding(RecommendDrugView target) {
        // The view serves as its own search root for the lookups.
        this(target, target);
    }

    @UiThread
    public RecommendDrugView_ViewBinding(RecommendDrugView target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the found view is not of the expected class,
        // quoting the field name.
        target.rvRecommendDrug = Utils.findRequiredViewAsType(source, R.id.rv_recommend_drug, "field 'rvRecommendDrug'", RecyclerView.class);
        target.ivRecommendExpand = Utils.findRequiredViewAsType(source, R.id.iv_recommend_expand, "field 'ivRecommendExpand'", ImageView.class);
        // The header is bound as a LinearLayout, so the layout must declare that id with that
        // class.
        target.llRecommendExpand = Utils.findRequiredViewAsType(source, R.id.ll_recommend_expand, "field 'llRecommendExpand'", LinearLayout.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        RecommendDrugView target = this.target;
        // Guards against a second unbind after the target was cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvRecommendDrug = null;
        target.ivRecommendExpand = null;
        target.llRecommendExpand = null;
        target.tvNoData = null;
    }
}
