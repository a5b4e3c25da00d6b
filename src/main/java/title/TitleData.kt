package title

/** Data of the title bar component: the title and the optional right-hand text. */
data class TitleData(
    val title: String? = null,
    val rightText: String? = null
)
