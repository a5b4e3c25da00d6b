/*
 * The same selectable image list as for backgrounds, but for BaijiHumanImage items, and the first
 * row is picked when nothing is chosen yet.
 */
package app.image.select

import android.annotation.SuppressLint
import android.graphics.Color

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.baiji.model.BaijiHumanImage
import com.torrenix.doctor.R
import com.ruffian.library.widget.RImageView

import app.display.DimensionUtils

class ImageSelectAdapter : BaseQuickAdapter<BaijiHumanImage, BaseViewHolder>(R.layout.view_image_selsect, ArrayList()) {
    var selectedId: String = ""

    @SuppressLint("NotifyDataSetChanged")
    override fun convert(holder: BaseViewHolder, item: BaijiHumanImage) {
        // 未选中任何图片时默认选中第一项
        if ((selectedId.isEmpty() || selectedId == "0") && holder.bindingAdapterPosition == 0) {
            item.isSelect = true
            selectedId = item.imageId.toString()
        } else {
            item.isSelect = item.imageId == selectedId
        }
        val iv: RImageView = holder.getView(R.id.iv)
        if (item.isSelect!!) {
            iv.setBorderColor(Color.parseColor("#FFC0BD"))
            iv.setBorderWidth(DimensionUtils.dpToPixels(2))
        } else {
            iv.setBorderWidth(DimensionUtils.dpToPixels(0))
        }
        Glide.with(iv.context).load(item.url).into(iv)
        holder.setVisible(R.id.ivSelect, item.isSelect!!)
        holder.itemView.setOnClickListener {
            selectedId = item.imageId ?: ""
            notifyDataSetChanged()
        }
    }

}
