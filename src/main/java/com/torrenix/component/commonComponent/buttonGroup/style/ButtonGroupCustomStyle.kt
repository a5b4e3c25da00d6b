/*
 * Holds the weightSum that the button-group row applies to its container.
 */
package com.torrenix.component.commonComponent.buttonGroup.style

import layout.BoxStyle

data class ButtonGroupCustomStyle(
    var weightSum:Float = 1F
): BoxStyle()
