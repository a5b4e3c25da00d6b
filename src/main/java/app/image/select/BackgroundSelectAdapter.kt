/*
 * Shows background images in a list with one selected item: each row loads its URL with Glide and
 * draws a border and a check mark when its id equals selectedId.
 */
package app.image.select

import android.annotation.SuppressLint
import android.graphics.Color

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.baiji.model.BaijiHumanBackground
import com.torrenix.doctor.R
import com.ruffian.library.widget.RImageView

import app.display.DimensionUtils

class BackgroundSelectAdapter : BaseQuickAdapter<BaijiHumanBackground, BaseViewHolder>(R.layout.view_image_selsect, ArrayList()) {
    var selectedId: String = ""

    @SuppressLint("NotifyDataSetChanged")
    override fun convert(holder: BaseViewHolder, item: BaijiHumanBackground) {
        // Selection is recomputed from selectedId on every bind, so a stale isSelect from an
        // earlier bind is overwritten.
        item.isSelect = item.backgroundId == selectedId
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
            selectedId = item.backgroundId ?: ""
            // A click stores the row's id, with null becoming "", and rebinds every row, so the
            // old border is cleared and the new one drawn.
            notifyDataSetChanged()
        }
    }

}
