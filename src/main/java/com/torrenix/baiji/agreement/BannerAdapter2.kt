/*
 * Binds each banner item, an image URL string, by having Glide load it into the holder's
 * ImageView, with the request scoped to the item view.
 */
package com.torrenix.baiji.agreement

import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

class BannerAdapter2(list: List<String>) : BannerImageAdapter<String>(list) {
    override fun onBindView(
        holder: BannerImageHolder,
        data: String,
        position: Int,
        size: Int
    ) {
        Glide.with(holder.itemView)
            .load(data) // 从数据中获取图片URL
            .into(holder.imageView) // 将图片加载到ImageView上
    }
}
