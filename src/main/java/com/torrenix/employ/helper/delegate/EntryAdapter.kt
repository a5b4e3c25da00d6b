/*
 * Binds each EntryItem into an item_work_entry row; BaseQuickAdapter calls convert once per row to
 * set the title, the remote picture and the red dot.
 */
package com.torrenix.employ.helper.delegate

import android.widget.ImageView
import app.imageloader.ImageLoaderHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.comm.bean.EntryItem

internal class EntryAdapter(
    list: MutableList<EntryItem>
) : BaseQuickAdapter<EntryItem, BaseViewHolder>(R.layout.item_work_entry, list) {

    override fun convert(helper: BaseViewHolder, item: EntryItem) {
        helper.setText(R.id.tv_entry_item, item.title)
        val iv = helper.getView<ImageView>(R.id.iv_entry_item)
        ImageLoaderHolder.getInstance()
            .loadImage(iv, item.remotePicAddress, R.drawable.v2_ic_doctor_default)
        // The dot follows isShowRedDot on every bind, so a recycled row never keeps the previous
        // item's dot.
        helper.setVisible(R.id.tv_dot, item.isShowRedDot)
    }
}
