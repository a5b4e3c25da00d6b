/*
 * Carries a numeric error code, an internal message and a separate user-facing display message.
 */
package com.torrenix.doctor.net.api.exception

data class ApiException @JvmOverloads constructor(
    var code: Int,

    override var message: String = "",
    /**
     * 对用户展示的message
     */
    var displayMessage: String = ""
) : Exception(message)
