/*
 * Reuses the inquiry card layout to show where a referred patient came from. render adds the same
 * red title bar and retitles the card; bindReferralInfo hides the flow tag, symptom line and
 * medicine list and puts a generated referral sentence in the description view.
 */
package com.torrenix.doctor2.module.work.ui.consultation.componet

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torrenix.annotation.Component
import com.torrenix.component.base.BaseMVHComponent
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryReferralBO
import com.torrenix.doctor2.module.work.ui.conversation.model.PrescriptionResponseModel
import com.torrenix.doctor2.utils.ext.createRoundedDrawable
import app.display.DimensionUtils
import layout.BoxStyle
import layout.ComponentNode
import tree.TreeNode

/**
 * 转诊信息卡片组件
 * 展示转诊患者信息
 */
@Component(type = "switch_info")
class InquirySwitchCardComponent(
    context: Context,
    componentInfo: ComponentNode,
    parentView: ViewGroup?
) : BaseMVHComponent<PrescriptionResponseModel, BoxStyle>(
    context,
    R.layout.component_inquiry_info_card,
    componentInfo,
    parentView
) {

    // 当前绑定的转诊数据
    private var referralInfo:InquiryReferralBO ?= null

    init {
        setIsRecyclable(true)
    }

    override fun render(parent: TreeNode) {
        super.render(parent)
        val title = getView<TextView>(R.id.tv_card_title)
        val colorBar = ContextCompat.getColor(title.context, R.color.color_FE6057)
        val barDrawable = createRoundedDrawable(
            height = DimensionUtils.dpToPixels(14),
            width = DimensionUtils.dpToPixels(5),
            solidColor = colorBar,
            strokeColor = colorBar,
            strokeWidth = DimensionUtils.dpToPixels(1),  // 设置 1dp 宽度
            radius = DimensionUtils.dpToPixels(3).toFloat()
        )

        title.setCompoundDrawablesWithIntrinsicBounds(barDrawable, null, null, null)
        // Set after the drawable, replacing the shared layout's title text for this card.
        setText(R.id.tv_card_title,"转诊患者")
    }

    /**
     * 绑定转诊信息数据
     */
    fun bindReferralInfo(data: InquiryReferralBO) {
        referralInfo = data

        view.visibility = View.VISIBLE

        setGone(R.id.tvCardFlowTag,true)

        setGone(R.id.covidSymptomArr,true)

        setGone(R.id.tv_inquiry_desc,false)
        // A missing extend, department name or referral reason becomes an empty string, so the
        // sentence keeps its fixed wording.
        val description = "该患者由${data.extend?.departmentName ?: ""}${data.originalOperatorName}转诊而来\n\n转诊原因：${data.extend?.referralReason?.desc ?: ""}"
        setText(R.id.tv_inquiry_desc, description)

        // A referral carries no medicine data here, so the list is hidden.
        getView<View>(R.id.rv_inquiry_detail).visibility = View.GONE
    }

}
