package com.torrenix.component.commonComponent.button.style

import layout.BoxStyle

/**
 * @param bttonType             类型
 * @param componentH            高度
 * @param componentW            宽度
 * @param componentImgW         宽度
 * @param componentImgH         高度
 */
data class ButtonCustomStyle(
    val bttonType: Int = TYPE.GJButton_Text,
    val componentX: Int = 0,
    val componentY: Int = 0,
    val componentW: Float = 1F,
    val componentH: Float = 40F,
    val componentImgW: Float = 1F,
    val componentImgH: Float  = 1F,
    val textSize: Float  = 1F,
    val bgColor: String? = "",
    val textColor: String? = "",
): BoxStyle() {
    /**
     * Values for bttonType, defaulting to GJButton_Text (0). For types 1 to 4, the name gives the
     * image's side: T top, L left, B bottom, R right.
     */
    object TYPE {
        const val GJButton_Text = 0         //  文字按钮
        const val GJButton_TImageBText = 1  //  上面图片
        const val GJButton_LImageRText = 2  //  左面图片
        const val GJButton_BImageTText = 3  //  下面图片
        const val GJButton_RImageLText = 4  //  右面图片



        const val GJButton_Image = 5       //  图片
        const val GJButton_BackgroundImage = 6  //  背景图



        /**
         * Badge variants continue the numbering after the image-only types 5 and 6.
         */
        const val GJButton_TImageBText_Badge = 7       //  图+红圈+title
        const val GJButton_Text_Badge = 8       //  文字
    }
}
