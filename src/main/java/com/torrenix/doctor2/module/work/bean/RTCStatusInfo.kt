package com.torrenix.doctor2.module.work.bean

/**
 * RTC state of an inquiry: whether the call has ended, when it began, and the call credentials.
 */
data class RTCStatusInfo(
    var rtcTerminated: Boolean? = null,
    var beginTimeMillis: String? = null,
    var rtcAuth: RTCConfigParams? = null
)
