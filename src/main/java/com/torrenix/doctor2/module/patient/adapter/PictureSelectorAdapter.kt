/*
 * Shows picked media as thumbnails, with an add-picture tile for entries that have no compressed
 * path. Deletion and tile taps reach the adapter's child-click listener through iv_delete_pic and
 * iv_pic.
 */
package com.torrenix.doctor2.module.patient.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.torrenix.doctor.R
import com.torrenix.library.adapter.base.BaseQuickAdapter
import com.torrenix.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia

class PictureSelectorAdapter(datas: List<LocalMedia>?) :
    BaseQuickAdapter<LocalMedia, BaseViewHolder>(R.layout.item_picture_selector, datas) {
    override fun convert(holder: BaseViewHolder?, item: LocalMedia?) {

        // A null item also takes this branch, as does an empty compressPath.
        if (item?.compressPath == null || item.compressPath.isEmpty()) {
            holder?.setImageResource(R.id.iv_pic, R.drawable.ic_add_pic)
            holder?.setVisible(R.id.iv_delete_pic, false)
        } else {
            holder?.setVisible(R.id.iv_delete_pic, true)
            holder?.addOnClickListener(R.id.iv_delete_pic)

            val imageView: ImageView = holder?.getView(R.id.iv_pic) ?: return
            Glide.with(imageView)
                .load(item.compressPath)
                .into(imageView)

        }
        // Registered in both branches, so taps on the add tile and on a thumbnail both reach the
        // listener.
        holder?.addOnClickListener(R.id.iv_pic)
    }
}
