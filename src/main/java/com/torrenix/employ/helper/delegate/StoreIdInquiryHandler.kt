/*
 * Decides after the drug prescription query whether prescribing may continue. It attaches the
 * channel settings map to the returned model. It then runs the delegate's verifySuccessCallback
 * when the inquiry already has a store id or the channel has push dispatch enabled, and otherwise
 * shows a toast.
 */
package com.torrenix.employ.helper.delegate

import com.torrenix.doctor.module.chat.bean.DoctorInquiryModel
import com.torrenix.doctor.module.main.bean.ChannelBean
import com.torrenix.doctor2.module.work.ui.V2ChatFragment
import com.torrenix.library.utils.KvStore
import shared.common.base.util.ToastHelper

internal class StoreIdInquiryHandler(
    private val map: HashMap<String, String>,
    private val fragment: V2ChatFragment,
    private val delegate: V2ChatFragmentDelegate,
    private val bean: ChannelBean?,
) : (DoctorInquiryModel) -> Unit {
    override fun invoke(item: DoctorInquiryModel) {
        item.channelInfo = map
        // A null or empty storeId falls through to the channel-based check.
        if (fragment.inquiryRecord.extra?.storeId?.isNotEmpty() == true) {
            delegate.quickKeyword = fragment.inquiryRecord.extra?.storeName
            delegate.verifySuccessCallback?.invoke()
        } else {
            val drugEnable = bean?.performancePushDispatchCenterEnable
            // Both keys are written before the enable check, so they are stored even when
            // prescribing is refused; missing values become an empty string and "0".
            KvStore.obtain(fragment.context).put("relation_channel_for_drug", bean?.performanceRelationChannel ?: "")
            KvStore.obtain(fragment.context).put("out_of_stock_enable_for_drug", bean?.prescriptionOutOfStockEnable ?: "0")
            // Only the exact string "1" enables dispatch; null, "0" or anything else shows the
            // toast.
            if (drugEnable == "1") {
                delegate.quickKeyword = bean?.performanceRelationChannelName ?: ""
                delegate.verifySuccessCallback?.invoke()
            } else {
                ToastHelper.show(fragment.context, "您未开通推送派单中心，无法开具处方")
            }
        }
    }
}
