/*
 * Binds floor position entries into item_work_intrude rows for BaseQuickAdapter, setting
 * positionText and loading positionImage, with the default doctor drawable passed to the image
 * loader.
 */
package com.torrenix.employ.helper.delegate

import android.widget.ImageView
import app.imageloader.ImageLoaderHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.work.bean.FloorListBean

internal class IntrudeAdapter(list: ArrayList<FloorListBean.DataBean.FloorPositionListBean>) :
        BaseQuickAdapter<FloorListBean.DataBean.FloorPositionListBean, BaseViewHolder>
            (R.layout.item_work_intrude, list) {

    /**
     * Reuses the tv_entry_item and iv_entry_item ids from the entry layout; unlike EntryAdapter,
     * these rows have no red dot to reset.
     */
    override fun convert(helper: BaseViewHolder, item: FloorListBean.DataBean.FloorPositionListBean) {
        helper.setText(R.id.tv_entry_item, item.positionText)
        val iv = helper.getView<ImageView>(R.id.iv_entry_item)
        ImageLoaderHolder.getInstance()
                .loadImage(iv, item.positionImage, R.drawable.v2_ic_doctor_default)
    }

}
