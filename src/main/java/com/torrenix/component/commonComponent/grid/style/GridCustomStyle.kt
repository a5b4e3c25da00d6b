/*
 * Holds grid display settings: how many cells make up a row and whether the text is drawn bold.
 */
package com.torrenix.component.commonComponent.grid.style

data class GridCustomStyle constructor(
    //宫格个数
    val spanCount: Int = 4,
    //是否加粗字体
    val isBold: Boolean = false
)
