/*
 * Binds each string in the list to the ivCover ImageView of an item_image row and loads it through
 * GlideEngine.
 */
package com.torrenix.doctor2.module.moments

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.doctor.R
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

class ImageGridAdapter(data: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image, data) {
    override fun convert(
        holder: BaseViewHolder,
        item: String
    ) {
        // A blank or empty string loads nothing and leaves the row's image view untouched.
        if (item.isNullOrBlank().not()) {
            item?.apply {
                if (isNotEmpty()) {
                    GlideEngine.loadImage(
                        holder.getView<ImageView>(R.id.ivCover), this
                    )
                }
            }
        }
    }
}
