/*
 * Renders a text button whose look comes from two numeric style fields. The weight type sets the
 * height, text size, text thickness and corner radius. The role sets the colors, border and
 * background. applyData only sets the label. applyStyle runs applyWeightStyle first and then the
 * role branch, and both work on the same RTextView.
 */
package com.torrenix.component.commonComponent.businessButton

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.LinearLayout
import app.display.DimensionUtils
import data.ComponentData
import com.torrenix.annotation.Component
import com.torrenix.component.base.BaseMVHComponent
import com.torrenix.component.commonComponent.businessButton.style.BusinessButtonCustomStyle
import com.torrenix.doctor.R
import com.ruffian.library.widget.RTextView
import layout.ComponentNode

@Component(type = "businessButton")
class BusinessButtonComponent(override val context: Context, componentInfo: ComponentNode,
                            parentView: ViewGroup?) : BaseMVHComponent<ComponentData, BusinessButtonCustomStyle>(context, R.layout.component_business_button_layout,componentInfo,parentView) {

    override fun applyData(data: ComponentData) {
        (getView(R.id.componentText) as RTextView).text = data.text
    }

    override fun applyStyle(style: BusinessButtonCustomStyle) {

        val componentText = getView(R.id.componentText) as RTextView

        // Sizing and layout params are set first. The role branch below only changes colors,
        // borders and backgrounds, so the two style choices do not overlap.
        applyWeightStyle(componentText,style)

        when(style.bttonRole) {
            BusinessButtonCustomStyle.GJButtonRole.GJButtonRole_Genie -> {
                // The Genie and minor roles follow the same pattern: a pressed background, a white
                // normal background, a 1 dp border and a text color. They differ only in the color
                // values.
                componentText.helper.setBackgroundColorPressed(Color.parseColor("#FFFCF0F0"))
                componentText.helper.setBackgroundColorNormal(Color.WHITE)
                componentText.helper.setBorderWidthNormal(DimensionUtils.dpToPixels(1))
                componentText.helper.setBorderColorNormal(Color.parseColor("#FFFE6057"))
                componentText.setTextColor(context.resources.getColor(R.color.color_FE6057))
            }

            BusinessButtonCustomStyle.GJButtonRole.GJButtonRole_Minor -> {
                componentText.helper.setBackgroundColorPressed(Color.parseColor("#FFEFEFEF"))
                componentText.helper.setBackgroundColorNormal(Color.WHITE)
                componentText.helper.setBorderWidthNormal(DimensionUtils.dpToPixels(1))
                componentText.helper.setBorderColorNormal(Color.parseColor("#FFCCCCCC"))
                componentText.setTextColor(context.resources.getColor(R.color.color_333333))
            }

            // 普通按钮，其余取值也按普通按钮处理
            else -> {
                val colors = intArrayOf(
                    Color.parseColor("#FFFF555E"),
                    Color.parseColor("#FFFE6A53")
                )
                // Only this role sets a disabled background and a gradient normal background. The
                // gradient runs left to right across the two colors above, with a fixed 22 dp
                // corner radius whatever the weight type.
                componentText.helper.setBackgroundColorUnable(Color.parseColor("#FFFCF0F0"))
                componentText.helper.setBackgroundColorPressed(Color.parseColor("#FFFF0000"))
                val shape = GradientDrawable()
                shape.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                shape.cornerRadius = DimensionUtils.dp(22)
                shape.colors = colors
                componentText.helper.setBackgroundDrawableNormal(shape)
                componentText.setTextColor(context.resources.getColor(R.color.color_FFFFFF))
                // The enabled state is read once, when applyStyle runs. Enabling or disabling the
                // view later does not change the text color unless applyStyle is called again.
                if (!componentText.isEnabled) {
                    componentText.setTextColor(Color.parseColor("#FFC8C5"));
                }
            }
        }
    }

    private fun applyWeightStyle(componentText: RTextView, style: BusinessButtonCustomStyle) {

        // A new params object replaces the one from the layout: it takes the full parent width,
        // and the weight branch below sets the height.
        val layoutParam = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)

        // Margins are cut to whole dp before conversion, so a marginTop of 7.9 becomes 7 dp.
        layoutParam.setMargins(
                    DimensionUtils.dpToPixels(style.marginLeft.toInt()),
                    DimensionUtils.dpToPixels(style.marginTop.toInt()),
                    DimensionUtils.dpToPixels(style.marginRight.toInt()),
                    DimensionUtils.dpToPixels(style.marginBottom.toInt()))

        // 通过描边方式加粗文字
        componentText.getPaint().setStyle(Paint.Style.FILL_AND_STROKE)

        // In every branch the corner radius is half the height, giving fully rounded ends: 54/27,
        // 44/22, 34/17 and 28/14 dp. Stroke width is in pixels and thickens the glyphs through the
        // fill-and-stroke paint. Regular uses 0, so its text is not thickened.
        when(style.bttonWeightType) {
            BusinessButtonCustomStyle.GJButtonWeightType.GJButtonType_Bold -> {
                layoutParam.height = DimensionUtils.dpToPixels(54)
                componentText.setTextSize(18f)
                componentText.getPaint().setStrokeWidth(2f)
                componentText.getHelper().setCornerRadius(DimensionUtils.dp(27))
            }

            BusinessButtonCustomStyle.GJButtonWeightType.GJButtonType_Semibold -> {
                layoutParam.height = DimensionUtils.dpToPixels(44)
                componentText.setTextSize(16f)
                componentText.getPaint().setStrokeWidth(1f)
                componentText.getHelper().setCornerRadius(DimensionUtils.dp(22))
            }

            BusinessButtonCustomStyle.GJButtonWeightType.GJButtonType_Medium -> {
                layoutParam.height = DimensionUtils.dpToPixels(34)
                componentText.setTextSize(14f)
                componentText.getPaint().setStrokeWidth(0.4f)
                componentText.getHelper().setCornerRadius(DimensionUtils.dp(17))
            }

            // Regular，其余取值也按Regular处理
            else -> {
                layoutParam.height = DimensionUtils.dpToPixels(28)
                componentText.setTextSize(12f)
                componentText.getPaint().setStrokeWidth(0f)
                componentText.getHelper().setCornerRadius(DimensionUtils.dp(14))
            }
        }

        // Assigning the params last applies the chosen height and margins in one layout request.
        componentText.layoutParams = layoutParam
    }

}
