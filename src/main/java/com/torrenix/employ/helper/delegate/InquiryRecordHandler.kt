/*
 * Refreshes the inquiry count and the patient's record list, then on the UI scope either ends the
 * chat or signs the fragment's inquiry record. The chat ends when the record holds no entry of
 * data type 2. Otherwise sending is enabled and a loading view shows while the signer runs. Its
 * callback then shows the sign dialog, whose completion reports the new status, disables sending
 * again and finishes the activity.
 */
package com.torrenix.employ.helper.delegate

import androidx.lifecycle.lifecycleScope
import com.torrenix.doctor2.module.work.ui.V2ChatActivity
import com.torrenix.doctor2.module.work.ui.V2ChatFragment
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.doctor2.utils.ext.showSignDialog
import app.common.ToastUtils as ToastHelper
import dalsavex.helper.DalsaVexHelper as InquirySigner

internal fun InquiryRecord.handleInquiryRecord(delegate: V2ChatFragmentDelegate, fragment: V2ChatFragment) {
    delegate.shareInquiryViewModel.queryInquiryCount()
    delegate.consultDescribeViewModel.queryInquiryRecords(fragment.patientAccountId.toString())
    fragment.lifecycleScope.launchUI {

        // Only the presence of a data type 2 entry is checked here; the entry itself is not used
        // afterwards.
        val data = fragment.inquiryRecord.data?.find { it.dataType == 2 }
        if (data == null) {
            ToastHelper.showToast(fragment.requireContext(), "问诊结束")
            (fragment.activity as? V2ChatActivity)?.finish()
            return@launchUI
        }

        delegate.shareChatViewModel.canSend = true
        (fragment.activity as V2ChatActivity).showLoading("签名中...")
        InquirySigner.signInquiry(
            delegate.fragment,
            fragment.inquiryRecord
        ) {
            // A missing or non-numeric record id reaches the sign dialog as 0.
            val recordId =
                fragment.inquiryRecord.extra?.recordId?.toLongOrNull() ?: 0L
            (fragment.activity as? V2ChatActivity)?.apply {
                if (it) {
                    hideLoading()
                    this.showSignDialog(recordId) {
                        // Here `it` is the value from the sign dialog's callback, not the signer's
                        // boolean result.
                        delegate.shareChatViewModel.onStatusChanged?.invoke(fragment.inquiryId, it)
                        delegate.shareChatViewModel.canSend = false
                        ToastHelper.showToast(fragment.requireContext(), "签名结束")
                        this.finish()

                    }
                } else {
                    // When signing fails, the loading view is hidden and the chat activity is
                    // opened again instead of being finished.
                    hideLoading()
                    delegate.openActivity(V2ChatActivity::class.java, null)
                }
            }
        }

    }
}
