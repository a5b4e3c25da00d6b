package com.torrenix.employ.helper.delegate.impl

/** Tracking names of a page, given by its delegate; the page's names hand on to the delegate's. */
interface PageDelegate {
    fun getTrackId(): String
    fun getPageName(): String
    fun trackPageView()

    fun eventName() = getTrackId()
    fun pageName() = getPageName()
    fun trackEndPage() = trackPageView()
}
