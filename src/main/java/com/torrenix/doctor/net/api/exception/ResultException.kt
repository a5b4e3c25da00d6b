package com.torrenix.doctor.net.api.exception

/**
 * A response the server marked as failed: its code (e.g. "SCM90002") and message.
 */
class ResultException(errCode: String, errMsg: String?) : Exception(errMsg) {
    val code: String = errCode
}
