/*
 * Renders a service-order card registered as component type "server_medicine". render adds the red
 * rounded bar before the title. bindMoInfo fills the card from an MOInfo: it joins item names into
 * one line, formats the total as a decimal with the 元 suffix, and shows creation time and order
 * id. Any null field falls back to empty text or zero.
 */
package com.torrenix.doctor2.module.work.ui.consultation.componet

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.display.DimensionUtils
import com.torrenix.annotation.Component
import com.torrenix.component.base.BaseVHComponent
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.work.ui.conversation.model.MOInfo
import com.torrenix.doctor2.utils.ext.createRoundedDrawable
import layout.ComponentNode
import tree.TreeNode

@Component(type = "server_medicine")
class ServerMedicineCardComponent(context: Context, componentInfo: ComponentNode, parentView: ViewGroup?) :
    BaseVHComponent(context, R.layout.component_server_medicine_card, componentInfo, parentView) {

    init {
        setIsRecyclable(true)
    }

    override fun render(parent: TreeNode) {
        super.render(parent)
        val tv = getView(R.id.tv_card_title) as TextView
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

    fun bindMoInfo(moInfo: MOInfo) {
        var serverName:String =""
        // A null moDetails list leaves the name empty. A null entry or name adds nothing but still
        // gets a separator, so names A, null, C give "A、、C".
        moInfo.moDetails?.forEachIndexed { index, moDetail ->
            serverName += (moDetail?.hySkuName?:"")
            // The separator is added after every item except the last.
            if(index != (moInfo.moDetails?.size?:1) -1){
                serverName += "、"
            }
        }
        setText(R.id.tv_server_name, serverName)
        // The total is divided by 100.0f in float, so 1250 shows "12.5元" and a null total shows
        // "0.0元".
        setText(R.id.tv_server_price, "${(moInfo.totalAmount?:0)/100.0f}元")
        setText(R.id.tv_server_time, moInfo.gmtCreate?:"")
        setText(R.id.tv_server_no, moInfo.orderId?:"")
    }
}
