/*
 * Shows each picture URL of a history message through GlideEngine and flags the divider view only
 * on the first row.
 */
package com.torrenix.doctor2.module.patient.adapter

import android.widget.ImageView
import com.torrenix.doctor.R
import com.torrenix.library.adapter.base.BaseQuickAdapter
import com.torrenix.library.adapter.base.BaseViewHolder
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

class PictureHistoryMessageAdapter(datas: List<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_picture_history_message, datas) {
    override fun convert(holder: BaseViewHolder?, item: String?) {
        item?.let {
            // Null or empty URLs skip loading.
            if (it.isNotEmpty()) {
                val imageView: ImageView? = holder?.getView(R.id.iv_pic)
                GlideEngine.loadImage(imageView, it)
            }
        }

        // True only at position 0, so with three pictures only the first row passes true.
        holder?.setGone(R.id.divide, holder.layoutPosition != 0)

    }

}
