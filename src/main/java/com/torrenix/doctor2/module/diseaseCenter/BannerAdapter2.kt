/*
 * Shows each banner entry's remote picture in the holder's image view with Glide and makes the
 * whole item tappable. A tap logs a click event with the entry's title. When the entry's url is
 * non-empty, the tap then opens that url, mapped through ApiHosts.getMAiCenterUrl, with
 * DeepLinkRouter from the owning fragment's activity.
 */
package com.torrenix.doctor2.module.diseaseCenter

import android.text.TextUtils
import com.bumptech.glide.Glide
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.core.DeepLinkRouter
import com.torrenix.doctor2.module.comm.bean.EntryItem
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import analytics.AnalyticsTracker

class BannerAdapter2(data: List<EntryItem>, private val fragment: DiseaseCenterFragment) :
    BannerImageAdapter<EntryItem>(data) {
    override fun onBindView(holder: BannerImageHolder, data: EntryItem, position: Int, size: Int) {
        Glide.with(holder.itemView)
            .load(data.remotePicAddress)
            .into(holder.imageView)

        // Each bind sets a new listener that replaces the previous one, so a recycled holder
        // routes taps to the entry it is showing now.
        holder.itemView.setOnClickListener {
            // The position passed to onBindView is already the real index
            // into mDatas.
            val i = position
            val bannerInfo = mDatas[i]
            //埋点
            AnalyticsTracker.getInstance().trackEvent("doctorActivitiesBannerClick_HY_Doc", "banner_name", bannerInfo.title)
            if (!TextUtils.isEmpty(bannerInfo.url)) {
                DeepLinkRouter.open(fragment.activity, ApiHosts.getMAiCenterUrl(bannerInfo.url), null, false)
            }
        }
    }

}
