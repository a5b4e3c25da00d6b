/*
 * Renders the patient information card registered as component type "patientInfo". render runs the
 * base render first, then puts a small red rounded bar in front of the card title. bindPatientInfo
 * fills the card from a PatientInfoCardModel, turning coded fields into Chinese labels and hiding
 * rows that have no data. The class keeps no state of its own, so every bind rewrites each view it
 * uses.
 */
package com.torrenix.doctor2.module.work.ui.consultation.componet

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.display.DimensionUtils
import app.model.clinic.PatientInfoCardModel
import com.torrenix.annotation.Component
import com.torrenix.component.base.BaseVHComponent
import com.torrenix.doctor.R
import com.torrenix.doctor2.utils.ext.createRoundedDrawable
import layout.ComponentNode
import tree.TreeNode

@Component(type = "patientInfo")
class PatientInfoCardComponent(context: Context, componentInfo: ComponentNode, parentView: ViewGroup?) :
    BaseVHComponent(context, R.layout.component_patient_info_card, componentInfo, parentView) {

    init {
        // The holder can be recycled, so bindPatientInfo sets the visibility of each optional row
        // on every call rather than relying on the layout defaults.
        setIsRecyclable(true)
    }

    override fun render(parent: TreeNode) {
        super.render(parent)
        val tv = getView(R.id.tv_card_title) as TextView
        val iconColor = ContextCompat.getColor(tv.context, R.color.color_FE6057)
        // The bar is 5dp wide, 14dp tall, with 3dp corners; fill and stroke share one color, so
        // the 1dp stroke adds no visible edge.
        val drawable = createRoundedDrawable(
            width = DimensionUtils.dpToPixels(5),
            height = DimensionUtils.dpToPixels(14),
            solidColor = iconColor,
            strokeColor = iconColor,
            strokeWidth = DimensionUtils.dpToPixels(1),
            radius = DimensionUtils.dpToPixels(3).toFloat()
        )
        // The left slot puts the bar before the title text, sized to the drawable's own bounds.
        tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

    }

    fun bindPatientInfo(patientInfo: PatientInfoCardModel) {
        // ageType 1 adds the month suffix and any other value adds the year suffix, so age 8 with
        // ageType 1 shows "8月".
        val ageText: String = if (patientInfo.ageType == 1) "月" else "岁"
        setText(R.id.tv_patient_age, "${patientInfo.age}$ageText")
        // The guardian row appears only when contactName is neither null nor empty; otherwise it
        // is removed from layout.
        if (!patientInfo.contactName.isNullOrEmpty()) {
            setVisible(R.id.tv_patient_child, true)
            setText(R.id.tv_patient_child, "监护人：${patientInfo.contactName}")
        } else {
            setGone(R.id.tv_patient_child, true)
        }
        setText(R.id.tv_patient_name, patientInfo.patientName ?: "")
        // Only gender codes 1 and 2 are mapped; null or any other code shows the unknown label.
        setText(R.id.tv_patient_sex, when (patientInfo.gender) {
            1 -> "男"
            2 -> "女"
            else -> "未知"
        })
        setText(R.id.tv_allergy_his, if (patientInfo.allergicHistoryDetail.isNullOrEmpty()) "无" else patientInfo.allergicHistoryDetail)
        setText(R.id.tv_past_his, if (patientInfo.diseaseHistoryDetail.isNullOrEmpty()) "无" else patientInfo.diseaseHistoryDetail)
        // The real-name badge stays only when idCardAuth is exactly 1; null also hides it.
        setGone(R.id.tvRealName, patientInfo.idCardAuth != 1)
        // This row is made visible first so that a row hidden by an earlier bind can show again;
        // the last branch hides it when no type matches.
        setVisible(R.id.tvCardType, true)
        // These are substring tests, so "13" is checked first: a value such as "10,13" gets the
        // residence-permit label.
        if (patientInfo.certificateType.orEmpty().contains("13")) {
            setText(R.id.tvCardType, "港澳台居住证")
        } else if (patientInfo.certificateType.orEmpty().contains("10")) {
            setText(R.id.tvCardType, "护照证件")
        } else {
            setGone(R.id.tvCardType, true)
        }
        setVisible(R.id.tvPregnancy, true)
        // "PREGNANT" wins over "LACT" when both appear in the string.
        if (patientInfo.pregnancy.orEmpty().contains("PREGNANT")) {
            setText(R.id.tvPregnancy, "妊娠期")
        } else if (patientInfo.pregnancy.orEmpty().contains("LACT")) {
            setText(R.id.tvPregnancy, "哺乳期")
        } else {
            setVisible(R.id.tvPregnancy, false)
        }
    }
}
