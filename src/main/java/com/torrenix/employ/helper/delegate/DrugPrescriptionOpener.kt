/*
 * Opens the diagnosis screen for the chat's current inquiry when called with no arguments, then
 * logs the inquiry and record ids. Record, order and price data come from the fragment's inquiry
 * record, and the draft, keyword and pending-record state comes from the delegate.
 */
package com.torrenix.employ.helper.delegate

import com.torrenix.doctor.module.prescription.DiagnosisActivity
import com.torrenix.doctor2.module.work.ui.V2ChatFragment
import com.torrenix.doctor2.utils.ext.logPostInfo

class DrugPrescriptionOpener(
    private val fragment: V2ChatFragment,
    private val delegate: V2ChatFragmentDelegate
) : () -> Unit {

    override fun invoke() {
        val recordId = fragment.inquiryRecord?.extra?.recordId
        // A missing or non-numeric recordId becomes 0L: null or "abc" gives 0, and "42" gives 42.
        // A missing orderNo becomes "".
        DiagnosisActivity.open(
            recordId?.toLongOrNull() ?: 0L,
            fragment.inquiryRecord?.extra?.orderNo ?: "",
            false,
            fragment.inquiryId.toString(),
            delegate.isDraftPrescriptionFound,
            delegate.quickKeyword,
            delegate.pendingRecordId,
            delegate.drugPrescriptionShown,
            false,
            fragment.inquiryRecord?.extra?.priceType,
            fragment.inquiryRecord?.extra?.tcmEffGray
        )
        // The logged record id is parsed the same way, so it matches the value passed to open.
        logPostInfo("医生进入聊天室:获取开方所需信息：id ${fragment.inquiryId}   recordId:${fragment.inquiryRecord?.extra?.recordId?.toLongOrNull() ?: 0L}")
    }
}
