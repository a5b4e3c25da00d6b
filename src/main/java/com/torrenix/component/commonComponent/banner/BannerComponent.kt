/*
 * Shows an image carousel whose items load an image from a path and open a deep link when tapped.
 * applyLayoutParams draws the rounded, bordered frame from the box style JSON. applyStyle sets
 * orientation and indicator, installs an empty adapter and starts the banner, and applyData then
 * pushes the item list into it. The untyped applyData and applyStyle overrides cast their input
 * and hand it to the typed overloads, which call the base implementations first.
 */
package com.torrenix.component.commonComponent.banner

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.torrenix.annotation.Component
import com.torrenix.component.base.BaseMVHComponent
import com.torrenix.component.commonComponent.banner.style.GJBannerStyleModel
import com.torrenix.doctor.R
import com.torrenix.doctor2.core.DeepLinkRouter
import com.ruffian.library.widget.RTextView
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import app.banner.BannerModelItem
import app.common.ToastUtils
import app.display.DimensionUtils
import layout.BoxStyle
import layout.ComponentNode
import json.JsonUtils

/**
 * Description : 轮播图
 */
@Component(type = "gj-hy-swiper")
class BannerComponent(
    override val context: Context,
    componentInfo: ComponentNode,
    parentView: ViewGroup?
) :
    BaseMVHComponent<Any, Any>(context, R.layout.component_banner_layout, componentInfo, parentView) {

    override fun getContext2(): Context {
        return context
    }

    override fun applyLayoutParams() {
        super.applyLayoutParams()
        // A null style leaves every later setting on its fallback: no border colour, zero border
        // width and an 8 dp radius.
        val style = JsonUtils.fromJson(getAdapter2().style, BoxStyle::class.java)
        val borderView: RTextView = getView(R.id.borderView)
        val viewHelper = borderView.helper
        val cornerRadius = style?.cornerRadius ?: 0f
        // A radius that is absent or not above zero becomes 8 dp, so the border and the card below
        // share the same corner.
        if (cornerRadius <= 0) {
            style?.let { it.cornerRadius = DimensionUtils.dp(8) }
        }
        try {
            // An unparsable colour string makes parseColor throw; the exception is swallowed and
            // the border keeps its current colour.
            val color = style?.borderColor?.let { Color.parseColor(it) }
            if (color != null) {
                viewHelper!!.setBorderColorNormal(color)
            }
        } catch (e: Exception) {
        }

        viewHelper?.setBorderWidthNormal(style?.bordorWidth?.toInt() ?: 0)
        viewHelper?.setCornerRadius(style?.cornerRadius ?: DimensionUtils.dp(8))

        val radiusView: CardView = getView(R.id.cardView)
        radiusView.radius = style?.cornerRadius ?: DimensionUtils.dp(8)
    }

    override fun applyData(data: Any) {
        // Unchecked cast: input that is not a List throws ClassCastException here.
        applyData(data as List<BannerModelItem>)
    }

    override fun applyStyle(style: Any) {
        applyStyle(style as GJBannerStyleModel)
    }

    fun applyData(data: List<BannerModelItem>) {
        super.applyData(data)
        val banner: Banner<BannerModelItem, MAdapter> = getView(R.id.banner)
        banner.setDatas(data)
    }

    fun applyStyle(style: GJBannerStyleModel) {
        super.applyStyle(style)
        // Banner orientation value for the configured scroll direction
        val orientation =
            if (style.scrollDirection == GJBannerStyleModel.ScrollDirectionVertical) {
                // For example, scrollDirection 0 (ScrollDirectionVertical) gives 1, while the
                // default 1 (ScrollDirectionHorizontal) or any other value gives 0.
                1
            } else {
                0
            }
        val banner: Banner<BannerModelItem, MAdapter> = getView(R.id.banner)
        banner.setOrientation(orientation)
        if (style.showPageControl) {
            val circleIndicator = CircleIndicator(context)
            banner.setIndicator(circleIndicator)
        }
        banner.setOnBannerListener { data, position -> onItemClick(data, position) }
        // The adapter starts empty; the items arrive later through setDatas in applyData.
        banner.setAdapter(MAdapter(arrayListOf()))
        banner.start()
    }

    private fun onItemClick(data: BannerModelItem?, position: Int) {
        // A null item or a null or empty link only shows a toast; otherwise the link is handed to
        // the router.
        if (TextUtils.isEmpty(data?.link)) {
            ToastUtils.showToast(context, "敬请期待")
            return
        }
        DeepLinkRouter.open(context, data?.link, null, false)
    }

    class MAdapter(bannerModels: ArrayList<BannerModelItem>) :
        BannerImageAdapter<BannerModelItem>(bannerModels) {
        override fun onBindView(
            holder: BannerImageHolder?,
            data: BannerModelItem?,
            position: Int,
            size: Int
        ) {
            // Holder and data are asserted non-null; Glide is tied to the item view and loads the
            // item's path into its image view.
            Glide.with(holder!!.itemView)
                .load(data!!.path)
                .into(holder.imageView)
        }
    }
}
