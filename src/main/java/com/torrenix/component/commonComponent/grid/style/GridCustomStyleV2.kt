/*
 * Parcelable grid style built on BoxStyle that carries a per-line item count and line width and
 * height, with integer codes naming the two item layouts.
 */
package com.torrenix.component.commonComponent.grid.style

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import layout.BoxStyle

@Parcelize
data class GridCustomStyleV2(
    var lineCount: Int = 4
    ,var lineWidth: Float = 1f
    ,var lineHeight:Float = 1f
) : BoxStyle(), Parcelable {

    object GridItemType {
        //图片上 标题下 描述下
        const val TImageBText = 0
        //标题上 图片中 描述下
        const val TImageTextBText = 1
    }

}
