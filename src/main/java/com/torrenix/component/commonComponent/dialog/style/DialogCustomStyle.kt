/*
 * Dialog style on top of BoxStyle; the defaults show the title and content, hide the input and set
 * the limit to 20.
 */
package com.torrenix.component.commonComponent.dialog.style

import layout.BoxStyle

open class DialogCustomStyle(
    var isHideTitle :Boolean = false,
    var isHideInput :Boolean = true,
    var isHideContent : Boolean = false,
    var limit : Int = 20
) : BoxStyle()
