package delegate

/** Page-view tracking of a delegate-driven screen. */
interface PageDelegate {
    fun getPageName(): String

    fun getTrackId(): String

    fun trackPageView()

    fun pageName() = getPageName()

    fun eventName() = getTrackId()

    fun trackEndPage() = trackPageView()
}
