package com.torrenix.doctor2.utils

import java.util.regex.Pattern

/**
 * Finds links inside message text: a link runs from its scheme over the characters a URL may hold
 * (RFC 3986), so it stops at spaces and Chinese text or punctuation.
 */
object UrlPatterns {
    private const val URL_CHARS = "[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]"
    private val WEB = Pattern.compile("(?:https?|native|uniapp)://$URL_CHARS+")
    private val PICTURE = Pattern.compile("https?://$URL_CHARS*torrenix\\.space\\.picture$URL_CHARS*")

    /** Web, native:// and uniapp:// links, as DeepLinkRouter opens them. */
    @JvmStatic
    fun webUrlPattern(): Pattern = WEB

    /** Picture links (their address holds "torrenix.space.picture"). */
    @JvmStatic
    fun pictureUrlPattern(): Pattern = PICTURE
}
