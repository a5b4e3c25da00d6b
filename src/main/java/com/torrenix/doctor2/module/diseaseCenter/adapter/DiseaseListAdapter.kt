/*
 * Binds each DiseaseCenterModel into an item_disease_center row: title, feature text, a styled
 * join-count sentence, a cover image and the joined or unjoined indicators. The list calls convert
 * for each visible row, so everything is set again on every bind. Implementing LoadMoreModule with
 * addLoadMoreModule gives the adapter a BaseLoadMoreModule for appending further pages.
 */
package com.torrenix.doctor2.module.diseaseCenter.adapter

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.TypefaceSpan
import android.widget.ImageView
import android.widget.LinearLayout
import butterknife.BindView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.diseaseCenter.model.DiseaseCenterModel
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import io.dcloud.common.util.DensityUtils
import kotlin.jvm.JvmField
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import android.text.style.AbsoluteSizeSpan as AbsoluteSizeSpan2

class DiseaseListAdapter(data: MutableList<DiseaseCenterModel> = ArrayList()) : BaseQuickAdapter<DiseaseCenterModel, BaseViewHolder>(R.layout.item_disease_center, data), LoadMoreModule {
    private val countPrefix: String = "全国已有"
    private val countSuffix: String = "位同行加入"

    override fun addLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule {
        return BaseLoadMoreModule(baseQuickAdapter)
    }

    override fun convert(helper: BaseViewHolder, item: DiseaseCenterModel) {
        val count="${item.joinCount}"
        helper.setText(R.id.tv_disease_title, item.name)
        helper.setText(R.id.tv_disease_des, item.feature)
        val tempSpan = SpannableStringBuilder()
        tempSpan.append(countPrefix)
        // the join count is shown bold and at 18sp
        val spans= arrayOf<Any>(
            TypefaceSpan("default-bold"),
            AbsoluteSizeSpan2(DensityUtils.sp2px(context, 18f))
        )
        // Marks where the count starts, so the spans cover only its digits: the 4-character prefix
        // plus count 120 styles indices 4 to 7.
        val length = tempSpan.length
        tempSpan.append("$count")
        spans.forEach{
            // INCLUSIVE_EXCLUSIVE leaves text added at the span end unstyled, so the suffix
            // appended next stays plain.
            tempSpan.setSpan(it, length, tempSpan.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        tempSpan.append(countSuffix)
        // The builder is copied into an immutable SpannedString before being handed to the view.
        helper.setText(R.id.tv_disease_num, SpannedString(tempSpan))
        // Exactly one of these two views shows. tv_disease_push shows only when isJoin is true.
        // tv_disease_join shows when isJoin is false or null.
        helper.setGone(R.id.tv_disease_push, item.isJoin != true)
        helper.setGone(R.id.tv_disease_join, item.isJoin == true)
        GlideEngine.loadImage(helper.getView<ImageView>(R.id.iv_disease_item), item.bgImgUrl)
        // The status icon follows the same rule, with a null isJoin counted as not joined.
        helper.setBackgroundResource(R.id.disease_status_icon,
            if (item.isJoin == true) R.mipmap.ic_disease_joined
            else R.mipmap.ic_disease_unjoin)
    }

    @BindView(R.id.ly_item_disease)
    @JvmField
    var diseaseItem: LinearLayout? = null

}
