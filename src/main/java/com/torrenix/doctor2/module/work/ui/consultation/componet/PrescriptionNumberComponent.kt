/*
 * Shows a prescription number card registered as component type "prescriptionNumber". render sets
 * the fixed title "查看处方" and the same red rounded bar used by the other cards. The base model
 * class passes each PrescriptionDetailModel to applyData. applyData then posts to the view's
 * message queue, where it makes the card visible and writes the number, so the view keeps its
 * earlier state until that runnable runs.
 */
package com.torrenix.doctor2.module.work.ui.consultation.componet

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.display.DimensionUtils
import app.model.clinic.PrescriptionDetailModel
import com.torrenix.annotation.Component
import com.torrenix.component.base.BaseMVHComponent
import com.torrenix.doctor.R
import com.torrenix.doctor2.utils.ext.createRoundedDrawable
import layout.BoxStyle
import layout.ComponentNode
import tree.TreeNode

@Component(type = "prescriptionNumber")
class PrescriptionNumberComponent(context: Context, componentInfo: ComponentNode, parentView: ViewGroup?) :
    BaseMVHComponent<PrescriptionDetailModel,BoxStyle>(context, R.layout.component_prescrip_number_layout, componentInfo, parentView) {

    init {
        // This allows the holder to be recycled; applyData sets visibility again on each bind.
        setIsRecyclable(true)
    }

    override fun render(parent: TreeNode) {
        super.render(parent)
        val tv = getView(R.id.tv_card_title) as TextView
        tv.text = "查看处方"
        val iconColor = ContextCompat.getColor(tv.context, R.color.color_FE6057)
        val drawable = createRoundedDrawable(
            width = DimensionUtils.dpToPixels(5),
            height = DimensionUtils.dpToPixels(14),
            solidColor = iconColor,
            strokeColor = iconColor,
            strokeWidth = DimensionUtils.dpToPixels(1),
            radius = DimensionUtils.dpToPixels(3).toFloat()
        )
        tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    override fun applyData(data: PrescriptionDetailModel) {
        super.applyData(data)
        // post defers both steps to a later pass on the view's UI thread, after super.applyData
        // has returned.
        view.post {
            view.visibility = View.VISIBLE
            setText(R.id.tvPrescriptionNumber, data.number)
        }
    }


}
