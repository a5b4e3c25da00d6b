/*
 * Pairs an image URL with a mutable selected flag, which starts out unselected.
 */
package com.torrenix.baiji.createvideo.model

data class ImageSelectModel(
    /**
     * 图片url
     */
    var url: String? = "",

    /**
     * 是否选中
     */
    var isSelect: Boolean = false,
)
