/*
 * When run, reads the inquiry's record id, using -1 when it is missing or not numeric, and queries
 * the drug prescription, giving the result to OpenDiagnosisOfferHandler.
 */
package com.torrenix.employ.helper.delegate

import com.torrenix.doctor2.module.work.ui.V2ChatFragment

internal class OpenDiagnosisOfferAction(
    private val delegate: V2ChatFragmentDelegate,
    private val fragment: V2ChatFragment,
) : () -> Unit {
    override fun invoke() {
        val recordId = fragment.inquiryRecord?.extra?.recordId?.toLongOrNull() ?: -1L
        delegate.queryDrugPrescription(recordId, OpenDiagnosisOfferHandler(fragment, delegate))
    }
}
