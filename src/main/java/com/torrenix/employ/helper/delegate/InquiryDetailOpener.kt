/*
 * Callback that, given an inquiry model, fills the caller's bundle with the cached chat item and
 * flags, then routes to the prescription detail page.
 */
package com.torrenix.employ.helper.delegate

import android.os.Bundle
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.module.chat.bean.DoctorInquiryModel
import com.torrenix.doctor.module.chat.bean.InquiryFormManager
import com.torrenix.doctor.module.main.bean.InquiryQueueResult

class InquiryDetailOpener(
    private val inquiryId: Long,
    private val bundle: Bundle
) : (DoctorInquiryModel) -> Unit {

    /**
     * The incoming model is ignored. The chat item is looked up in InquiryFormManager by the
     * constructor's inquiryId, and the shared bundle is changed in place.
     */
    override fun invoke(it: DoctorInquiryModel) {
        val locChatItem = InquiryFormManager.getInstance()
            .get(inquiryId)
            .locChatItem
        bundle.putSerializable(InquiryQueueResult.ChatWaitingListBean.TAG, locChatItem)
        bundle.putBoolean("isRecord", false)
        bundle.putBoolean("prescriptionGenerate", false)
        Router.getInstance().navigate("/inquiry/prescriptionDetail", bundle)
    }
}
