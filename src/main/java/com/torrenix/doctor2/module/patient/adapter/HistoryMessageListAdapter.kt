/*
 * Renders each sent group message with the receiver names, a receiver count whose number is red,
 * optional text, the send time and a nested list of pictures. Each bind gives the picture list its
 * own PictureHistoryMessageAdapter. Tapping a picture opens a full-screen PhotoPreview over all of
 * that message's pictures, starting at the tapped one. The activity Context is cast to
 * FragmentActivity when a picture is tapped, so it must be one.
 */
package com.torrenix.doctor2.module.patient.adapter

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.view.ext.gone
import app.view.ext.visible
import com.bumptech.glide.Glide
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.patient.bean.HistoryMessageModel
import com.torrenix.library.adapter.base.BaseQuickAdapter
import com.torrenix.library.adapter.base.BaseViewHolder
import com.wgw.photo.preview.PhotoPreview

class HistoryMessageListAdapter(
    data: List<HistoryMessageModel>?,
    private val activity: Context
) :
    BaseQuickAdapter<HistoryMessageModel, BaseViewHolder>(R.layout.item_history_group_message, data) {

    override fun convert(helper: BaseViewHolder?, m: HistoryMessageModel?) {
        // A null model leaves the row unbound.
        m?.let {
            helper?.setText(R.id.tv_patient_list, "接收人：" + it.preTenReceiverNames)
            val spannableString = SpannableStringBuilder(
                "共" + it.receiverCount + "人"
            )
            // The red span runs from index 1 to just past the count's digits: receiverCount 12
            // gives "共12人" and colours indices 1 and 2.
            spannableString.setSpan(
                ForegroundColorSpan(Color.RED),
                1,
                it.receiverCount.toString().length + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Null or empty text hides the content view instead of leaving an empty line.
            if (it.content.isNullOrEmpty()) {
                helper?.getView<TextView>(R.id.tv_message_content)?.let { it.gone() }
            } else {
                helper?.getView<TextView>(R.id.tv_message_content)?.let { it.visible() }
                helper?.setText(R.id.tv_message_content, it.content)
            }
            helper?.setText(R.id.tv_receiver_name, spannableString)
            helper?.setText(R.id.tv_send_time, it.sendTime)
            if (!it.imgs.isNullOrEmpty()) {
                helper?.setGone(R.id.list_pics, true)
                // A new adapter is made on every bind and replaces the one the recycled row held.
                val adapter = PictureHistoryMessageAdapter(it.imgs)
                helper?.getView<RecyclerView>(R.id.list_pics)?.adapter = adapter
                helper?.setGone(R.id.list_pics, true)

                // Open the tapped picture in the full-screen preview
                adapter.setOnItemClickListener { _, _, position ->
                    PhotoPreview.with(activity as FragmentActivity)
                        .defaultShowPosition(position)
                        .sources(it.imgs)
                        .imageLoader { _: Int, o: Any?, imageView: ImageView ->
                            Glide.with(imageView.context)
                                .load(o)
                                .into(imageView)
                        }
                        .build()
                        .show()
                }

            } else {
                // Messages without pictures pass false here.
                helper?.setGone(R.id.list_pics, false)
            }
        }
    }

}
