/*
 * Records the channel's name as the pending record id, flattens its key/value items into a map,
 * sets whether the drug prescription is shown, then queries the prescription and hands the map and
 * channel to StoreIdInquiryHandler.
 */
package com.torrenix.employ.helper.delegate

import com.torrenix.doctor.module.main.bean.ChannelBean
import com.torrenix.doctor2.module.work.ui.V2ChatFragment

internal class ChannelInfoHandler(
    private val delegate: V2ChatFragmentDelegate,
    private val fragment: V2ChatFragment,
) : (ChannelBean?) -> Unit {
    override fun invoke(it: ChannelBean?) {
        delegate.pendingRecordId = it?.name
        val map = hashMapOf<String, String>()
        it?.itemList?.forEach { item ->
            if (item.key != null) {
                // Items with a null key are skipped, null values become an empty string, and a
                // later duplicate key overwrites an earlier one.
                map[item.key!!] = item.value ?: ""
            }
        }
        val prescription = map["prescriptionEditDrugInfoEnable"]?.toIntOrNull() ?: -1
        // A missing or non-numeric value gives -1, so only an exact 1 sets drugPrescriptionShown
        // to false.
        val permissionOfUnauthorize = prescription != 1
        delegate.drugPrescriptionShown = permissionOfUnauthorize
        val recordId = fragment.inquiryRecord?.extra?.recordId?.toLongOrNull() ?: -1L
        delegate.queryDrugPrescription(recordId, StoreIdInquiryHandler(map, fragment, delegate, it))
    }
}
