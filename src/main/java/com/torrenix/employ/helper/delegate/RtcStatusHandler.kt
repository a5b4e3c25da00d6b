/*
 * While the RTC call is still running, stores its elapsed time on the shared chat view model and
 * queries the drug prescription for the inquiry record through an InquiryCallObserver.
 */
package com.torrenix.employ.helper.delegate

import com.torrenix.doctor2.module.work.bean.RTCStatusInfo
import com.torrenix.doctor2.module.work.ui.V2ChatFragment
import date.DateUtils as TimeHelper

internal fun RTCStatusInfo.handleRtcStatus(delegate: V2ChatFragmentDelegate, fragment: V2ChatFragment) {
    // A null flag skips everything, just like a terminated call.
    if (rtcTerminated == false) {
        val beginTime = beginTimeMillis?.toLongOrNull() ?: 0L
        // elapsed time of the running call, 0 when no start time is known
        delegate.shareChatViewModel.lastClickTime = if (beginTime != 0L) {
            TimeHelper.currentTimeMillis() - beginTime
        } else {
            0L
        }
        // A missing or non-numeric record id falls back to -1.
        val recordId = fragment.inquiryRecord?.extra?.recordId?.toLongOrNull() ?: -1L
        delegate.queryDrugPrescription(recordId, InquiryCallObserver(delegate, fragment, this))
    }
}
