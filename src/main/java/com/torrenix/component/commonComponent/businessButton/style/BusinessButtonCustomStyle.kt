package com.torrenix.component.commonComponent.businessButton.style

import layout.BoxStyle

/**
 * Role defaults to Normal and weight defaults to Regular. Unknown role or weight values are drawn
 * as Normal or Regular.
 */
data class BusinessButtonCustomStyle(
    var bttonRole: Int = 0,
    var bttonWeightType: Int= GJButtonWeightType.GJButtonType_Regular,
    var componentWeight: Float = -1f
): BoxStyle() {

    object GJButtonRole {
        const val GJButtonRole_Normal = 0    //  普通按钮 白字 渐变底色#FF555E-#FE6A53 （做字号区分）
        const val GJButtonRole_Genie = 1     //  精灵按钮 Genie主题色#FE6057 （做字号区分）
        const val GJButtonRole_Minor = 2    //  次要按钮 白色底 灰色描边 #333333文字（做字号区分）
    }

    /**
     * The heights are fixed: Bold 54dp, Semibold 44dp, Medium 34dp, Regular 28dp.
     */
    object GJButtonWeightType {
        const val GJButtonType_Bold = 0    //  bold
        const val GJButtonType_Semibold = 1 //  semibold
        const val GJButtonType_Medium = 2    //  medium
        const val GJButtonType_Regular = 3 //  regular
    }
}
