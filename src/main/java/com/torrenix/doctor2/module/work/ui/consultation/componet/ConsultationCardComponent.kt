/*
 * Renders a card, registered as component type inquiryCard, from a ConsultationCardModel. The card
 * shows the source name, the service name with an icon chosen by the first ability, and a
 * consultation price. render gives the medication button a 1 dp outline in #FFFE6057, 3 dp corners
 * and a white fill. applyData fills in the texts each time data arrives.
 */
package com.torrenix.doctor2.module.work.ui.consultation.componet

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torrenix.annotation.Component
import com.torrenix.component.base.BaseMVHComponent
import com.torrenix.doctor.R
import com.google.android.material.button.MaterialButton
import app.display.DimensionUtils
import app.model.clinic.ConsultationCardModel
import layout.BoxStyle
import layout.ComponentNode
import tree.TreeNode

@Component(type = "inquiryCard")
class ConsultationCardComponent(
    context: Context,
    componentInfo: ComponentNode,
    parentView: ViewGroup?
) : BaseMVHComponent<ConsultationCardModel, BoxStyle>(
    context, R.layout.component_consulation_inquriy_item,
    componentInfo, parentView
) {

    init {
        setIsRecyclable(true)
    }

    override fun render(parent: TreeNode) {
        super.render(parent)
        val btnMedication = getView<MaterialButton>(R.id.tv_patient_medication)
        btnMedication.strokeColor =
            ColorStateList.valueOf(Color.parseColor("#FFFE6057"))
        btnMedication.strokeWidth = DimensionUtils.dpToPixels(1)
        btnMedication.cornerRadius = DimensionUtils.dpToPixels(3)
        btnMedication.setBackgroundColor(
            ContextCompat.getColor(btnMedication.context, R.color.white)
        )
    }

    /**
     * An empty abilities list returns from applyData entirely, and a null list skips the same
     * block. In both cases the icon, service name and price keep their previous values.
     */
    override fun applyData(data: ConsultationCardModel) {
        setText(R.id.tv_patient_medication, data.sourceName ?: "")
        data.abilities?.let { abilities ->
            if (abilities.isEmpty()) return
            val ability = abilities[0]
            // Ability types 1 and 2 get the video icon. Any other type, including a null ability
            // or null type read as 0, gets the consultation icon.
            val icon = when (ability?.abilityType ?: 0) {
                1, //视频
                2 -> R.mipmap.ic_pic_video_new
                else -> R.mipmap.ic_pic_consultation_new
            }
            val tvInquiryType = getView<TextView>(R.id.tv_inquiry_type)
            val drawable = tvInquiryType.context.getDrawable(icon)
            // setCompoundDrawables uses the drawable's own bounds, so they are set explicitly to
            // 14 dp wide by 12 dp high.
            drawable?.setBounds(0, 0, DimensionUtils.dpToPixels(14), DimensionUtils.dpToPixels(12))
            tvInquiryType.setCompoundDrawables(drawable, null, null, null)
            tvInquiryType.text = data.serviceName
            data.mos?.let { mos ->
                if (mos.isEmpty()) return@let
                val text = SpannableStringBuilder()
                text.append("咨询价格：")
                val bigSizeSpan = AbsoluteSizeSpan(18, true)
                val startBig = text.length
                // The price is divided by 100 as a Float, so 2550 shows as 25.5 and 2500 as 25.0,
                // and only this number gets the 18 dp span. mos[0] must be non-null because it is
                // asserted with !!.
                text.append((mos[0]!!.price / 100f).toString())
                val endBig = text.length
                text.setSpan(bigSizeSpan, startBig, endBig, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                text.append("元")
                setText(R.id.tv_inquiry_price, SpannedString(text))
            }
        }
    }
}
