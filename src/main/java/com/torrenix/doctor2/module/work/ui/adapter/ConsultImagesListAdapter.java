package com.torrenix.doctor2.module.work.ui.adapter;

import android.widget.ImageView;

import com.torrenix.doctor.R;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;

/**
 * 问诊图片列表适配器
 */
public class ConsultImagesListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Passes layout id 0 to the base adapter.
     */
    protected ConsultImagesListAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder holder, String url) {
        // Each URL is loaded into R.id.iv with a corner value of 12f.
        GlideEngine.loadCornerImage((ImageView) holder.getView(R.id.iv), url, null, 12f);
    }

}
