/*
 * Turns a successful patient-info response into an inquiry form model. It builds a waiting-list
 * chat item from the response, the logged-in doctor and the fragment's inquiry record. The form
 * manager then creates the model, and the response, chat item and model are linked to each other.
 * The model goes to the delegate's success callback, if one is set. On failure only a toast with
 * the exception message is shown.
 */
package com.torrenix.employ.helper.delegate

import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.module.chat.bean.InquiryFormManager
import com.torrenix.doctor.module.main.bean.InquiryQueueResult
import com.torrenix.doctor.module.main.bean.PatientInfoBean
import com.torrenix.doctor.net.api.result.ActivityActuator
import com.torrenix.doctor2.module.work.ui.V2ChatFragment
import app.common.ToastUtils as ToastHelper

internal fun ActivityActuator<PatientInfoBean>.handlePatientInfo(
    fragment: V2ChatFragment,
    delegate: V2ChatFragmentDelegate
) {
    onSuccess {
        val chatItem = InquiryQueueResult.ChatWaitingListBean()
        chatItem.recordId = it.recordId
        chatItem.doctorId = UserManager.getInstance().userInfo.doctorId
        chatItem.patientId = fragment.inquiryRecord?.patientInfo?.patientId ?: 0
        chatItem.inquiryId = delegate.fragment.inquiryId.toString()
        // The document id comes from the first data entry of type 2; missing or non-numeric ids
        // become 0 and missing texts become empty strings.
        chatItem.documentId =
            fragment.inquiryRecord?.data?.find { it.dataType == 2 }?.dataDocId?.toLongOrNull() ?: 0
        chatItem.businessId = fragment.inquiryRecord.extra?.businessId?.toLongOrNull() ?: 0
        chatItem.storeId = fragment.inquiryRecord.extra?.storeId?.toLongOrNull() ?: 0
        chatItem.storeName = fragment.inquiryRecord.extra?.storeName ?: ""
        chatItem.prescriptionNo = fragment.inquiryRecord.extra?.prescriptionNo ?: ""
        val model =
            InquiryFormManager.getInstance().create(chatItem, it)
        it.chatItem = chatItem
        model.locPatientInfoBean = it
        model.recordId = it.recordId
        model.inquiryBizType = fragment.inquiryRecord.extra?.inquiryBizType ?: ""
        delegate.getInquirySuccessCallback()?.invoke(model)
    }
    onException {
        ToastHelper.showToast(fragment.requireContext(), "失败" + it.message)
    }

}
