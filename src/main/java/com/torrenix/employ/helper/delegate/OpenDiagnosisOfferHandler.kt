/*
 * Opens the diagnosis offer screen once the drug prescription query returns. It passes the inquiry
 * id, the store name and the record id, using empty strings when these are absent, along with the
 * delegate's isDraftPrescriptionFound flag.
 */
package com.torrenix.employ.helper.delegate

import com.torrenix.doctor.module.chat.bean.DoctorInquiryModel
import com.torrenix.doctor.module.prescription.DiagnosisOfferActivity
import com.torrenix.doctor2.module.work.ui.V2ChatFragment

internal class OpenDiagnosisOfferHandler(
    private val fragment: V2ChatFragment,
    private val delegate: V2ChatFragmentDelegate,
) : (DoctorInquiryModel) -> Unit {
    /**
     * The received model is not read; only fragment and delegate state are used.
     */
    override fun invoke(it: DoctorInquiryModel) {
        val inquiryId = fragment.inquiryId.toString()
        val storeName = fragment.inquiryRecord.extra?.storeName ?: ""
        val recordId = fragment.inquiryRecord.extra?.recordId ?: ""
        DiagnosisOfferActivity.open(inquiryId, storeName, recordId, delegate.isDraftPrescriptionFound)
    }
}
