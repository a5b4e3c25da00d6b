package title

import layout.BoxStyle

/** Style of the title bar component, read from the node's style JSON; colours are ARGB ints. */
data class TitleStyle(
    val titleColor: Int = 0xFF333333.toInt(),
    val rightTextColor: Int = 0xFF333333.toInt()
) : BoxStyle()
