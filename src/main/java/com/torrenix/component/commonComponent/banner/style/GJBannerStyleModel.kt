/*
 * Holds the banner's style options on top of BoxStyle and is parcelable through @Parcelize; every
 * field is optional, and scrolling defaults to horizontal.
 */
package com.torrenix.component.commonComponent.banner.style

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import layout.BoxStyle

@Parcelize
data class GJBannerStyleModel(
    var showPageControl: Boolean = false,
    var componentX: String? = "",
    var componentY: String? = "",
    var componentW: String? = "",
    var componentH: String? = "",
    var scrollDirection: Int = ScrollDirectionHorizontal
) : BoxStyle(), Parcelable {

    companion object {
        /**
         * BannerComponent maps ScrollDirectionVertical to banner orientation 1 and every other
         * value to 0.
         */
        const val ScrollDirectionVertical = 0
        const val ScrollDirectionHorizontal = 1
    }
}
