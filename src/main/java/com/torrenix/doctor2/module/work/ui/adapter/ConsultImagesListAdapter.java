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
     * Each item is the inquiry image layout item_inquiry_info_card_img.
     */
    protected ConsultImagesListAdapter() {
        super(R.layout.item_inquiry_info_card_img);
    }

    @Override
    protected void convert(BaseViewHolder holder, String url) {
        // Each URL is loaded into R.id.iv_image with a corner value of 12f.
        GlideEngine.loadCornerImage((ImageView) holder.getView(R.id.iv_image), url, null, 12f);
    }

}
