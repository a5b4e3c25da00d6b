/*
 * Builds a button from a root RLinearLayout, an image view and a text view. A numeric button type
 * picks which children are shown, in what order and orientation. applyStyle sizes the root and the
 * image, clears the root and adds the children again. For types 7 and 8, one child is first
 * wrapped with an inflated count badge, which is placed after layout. applyData sets the text,
 * loads the icon and fills in the badge count when a badge exists.
 */
package com.torrenix.component.commonComponent.button

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.button.ButtonModel
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.torrenix.annotation.Component
import com.torrenix.component.base.BaseMVHComponent
import com.torrenix.component.commonComponent.button.style.ButtonCustomStyle
import com.torrenix.doctor.R
import com.ruffian.library.widget.RLinearLayout
import layout.ComponentNode

@Component(type = "button")
class ButtonComponent(override val context: Context, componentInfo: ComponentNode) : BaseMVHComponent<ButtonModel, ButtonCustomStyle>(context, R.layout.component_button_layout,componentInfo) {

    private fun wrapWithBadge(contentView: View): View {
        // 创建一个包含角标的容器 LinearLayout
        if (contentView.parent != null) {
            (contentView.parent as ViewGroup).removeView(contentView)
        }
        val wrapperLayout = LinearLayout(context)
        wrapperLayout.addView(contentView)

        // 将角标布局添加到 wrapperLayout
        val inflater = LayoutInflater.from(wrapperLayout.context)
        // Inflating with the wrapper as root makes the badge the wrapper's second child, which the
        // lookup below depends on. The badge layout's root must be a TextView. The fixed id set
        // next is how applyData finds the badge.
        inflater.inflate(R.layout.simple_count_badge_layout, wrapperLayout)

        // 取出刚添加的角标 View
        val badgeTextView = wrapperLayout.getChildAt(1) as TextView
        badgeTextView.id =  R.id.componentBadgeText

        // 确保在 wrapperLayout 布局完成后再计算尺寸
        wrapperLayout.post {
            // Posting waits until after layout. Run at once, the measured widths and heights would
            // still be zero.
            adjustBadgeLayout(contentView, badgeTextView, wrapperLayout)
        }

        return wrapperLayout
    }

    /**
     * Example with a 20×20 px badge and content 48 px wide: content top margin 10, badge left
     * margin -10 (so it overlaps the content's right edge), wrapper width 58, wrapper left margin
     * 5.
     */
    private fun adjustBadgeLayout(contentView: View, badgeTextView: TextView, wrapperLayout: LinearLayout) {
        // 获取红色圆角数字的高度
        val badgeHeight = badgeTextView.height

        // 计算红色圆角数字的上边缘距离顶部的距离
        val badgeTopMargin = badgeHeight / 2

        // 设置内容区域的顶部距离
        contentView.layoutParams = (contentView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = badgeTopMargin
        }

        // 获取badgeTextView的布局参数
        val badgeLayoutParams = badgeTextView.layoutParams as ViewGroup.MarginLayoutParams

        // 设置badgeTextView的左边距
        badgeLayoutParams.leftMargin = -badgeTextView.width / 2

        // 应用布局参数
        badgeTextView.layoutParams = badgeLayoutParams

        // 获取wrapperLayout的布局参数
        val wrapperLayoutParams = wrapperLayout.layoutParams as ViewGroup.MarginLayoutParams

        // 设置wrapperLayout的宽度
        wrapperLayoutParams.width = contentView.width + badgeTextView.width/2

        // 设置wrapperLayout的左边距
        wrapperLayoutParams.leftMargin = badgeTextView.width / 4

        // 应用布局参数
        wrapperLayout.layoutParams = wrapperLayoutParams
    }

    override fun applyData(data: ButtonModel) {
        val componentText = (getView(R.id.componentText) as TextView)
        componentText.text = data.text
        // When iconImg is null or empty, nothing loads, so the image keeps whatever it showed
        // before.
        if (!data.iconImg.isNullOrEmpty()) {
            val componentImage =
                (Glide.with(itemView).load(data.iconImg)).centerCrop() as RequestBuilder<*>
            componentImage.into((getView(R.id.componentImage) as ImageView))
        }

        // A null count shows as 0, and counts above 99 are capped: 5 shows "5" and 150 shows
        // "99+".
        val badgeCount: Int =data.badgeCount ?: 0
        (getViewOrNull(R.id.componentBadgeText) as TextView?)?.let {
            it.text = if (badgeCount > 99) "99+" else badgeCount.toString()
        }


    }

    override fun applyStyle(style: ButtonCustomStyle) {
        val componentRlinear = (view as RLinearLayout)
        val layoutParams: ViewGroup.MarginLayoutParams =
            componentRlinear.layoutParams as ViewGroup.MarginLayoutParams
        // Sizes are cut to whole pixels with no dp conversion, so a componentW of 120.7 becomes
        // 120.
        layoutParams.width = style.componentW.toInt()
        layoutParams.height = style.componentH.toInt()
        componentRlinear.layoutParams = layoutParams

        val componentText = (getView(R.id.componentText) as TextView)
        // A null or empty textColor falls back to black. A malformed string makes parseColor throw
        // IllegalArgumentException.
        componentText.setTextColor(style.textColor?.takeIf { it.isNotEmpty() }?.let { Color.parseColor(it) }?:Color.BLACK)

        val componentImage = (getView(R.id.componentImage) as ImageView)
        val params = componentImage.layoutParams as ViewGroup.MarginLayoutParams
        params.width = style.componentImgW.toInt()
        params.height = style.componentImgH.toInt()
        componentImage.layoutParams = params

        // Each call rebuilds the children from scratch. A bttonType outside 0 to 8 leaves the root
        // empty. Types 0, 5 and 6 do not set orientation, so they keep the previous one.
        componentRlinear.removeAllViews();
        when (style.bttonType) {
            0 -> {
                //纯文字
                componentRlinear.addView(componentText)
            }
            1 -> {
                //竖 上图片下文字
                componentRlinear.orientation = LinearLayout.VERTICAL
                componentRlinear.addView(componentImage)
                componentRlinear.addView(componentText)
            }

            2 -> {
                componentRlinear.orientation = LinearLayout.HORIZONTAL;
                //组装子View
                componentRlinear.addView(componentImage)
                componentRlinear.addView(componentText)
            }

            3 -> {
                //竖 上文字下图片
                componentRlinear.orientation = LinearLayout.VERTICAL;
                //组装子View
                componentRlinear.addView(componentText)
                componentRlinear.addView(componentImage)
            }
            //横 左文字右图片
            4 -> {
                componentRlinear.orientation = LinearLayout.HORIZONTAL;
                //组装子View
                componentRlinear.addView(componentText)
                componentRlinear.addView(componentImage)
            }
            //纯图 图片固定
            5 -> {
                //裁剪在centerCrop
                componentRlinear.addView(componentImage)
            }
            //纯图 宽高与组件一致
            6 -> {
                // Type 6 replaces the image size set above with the component's own width and
                // height.
                val params = componentImage.layoutParams as ViewGroup.MarginLayoutParams
                params.width = style.componentW.toInt()
                params.height = style.componentH.toInt()
                componentImage.layoutParams = params
                componentRlinear.addView(componentImage)
            }

            //上图片下文字 图片带角标
            7 -> {
                componentRlinear.orientation = LinearLayout.VERTICAL;
                // New LinearLayout params replace the image's margin params before it goes into
                // the wrapper, so any margins from the layout are dropped.
                componentImage.layoutParams = LinearLayout.LayoutParams(style.componentImgW.toInt(),style.componentImgH.toInt())
                //组装子View
                componentRlinear.addView(wrapWithBadge(componentImage))
                componentRlinear.addView(componentText)
            }

            //文字带角标
            8 -> {
                componentRlinear.orientation = LinearLayout.VERTICAL;
                //组装子View
                componentRlinear.addView(wrapWithBadge(componentText))
            }

        }

    }
}
