/*
 * Handles an incoming video call for the current inquiry. It builds a notification bean from the
 * RTC auth data and the fragment's room info and attaches it to the patient info. It then passes
 * that patient info to the video message controller's new-call handler, and finally tells the chat
 * view model that RTC has begun.
 */
package com.torrenix.employ.helper.delegate

import com.torrenix.doctor.module.chat.bean.DoctorInquiryModel
import com.torrenix.doctor.module.chat.bean.NotifyMessageBean
import com.torrenix.doctor.module.video.VideoMSGController
import com.torrenix.doctor2.module.work.bean.RTCStatusInfo
import com.torrenix.doctor2.module.work.ui.V2ChatFragment

internal class InquiryCallObserver(
    private val delegate: V2ChatFragmentDelegate,
    private val fragment: V2ChatFragment,
    private val rtcInfo: RTCStatusInfo,
) : (DoctorInquiryModel) -> Unit {
    override fun invoke(it: DoctorInquiryModel) {
        val patientInfoBean = it.locPatientInfoBean
        val notifyBean = NotifyMessageBean()
        // Ids that are missing or not numeric fall back to 0.
        notifyBean.sdkAppId = rtcInfo.rtcAuth?.sdkAppId?.toIntOrNull() ?: 0
        // The room id is stored twice: as an Int, which is 0 for a value such as "abc", and below
        // as the raw string, which is empty when missing.
        notifyBean.roomId = fragment.inquiryRecord?.roomInfo?.getRTCRoomId()?.toIntOrNull() ?: 0
        notifyBean.strRoomId = fragment.inquiryRecord?.roomInfo?.getRTCRoomId() ?: ""
        notifyBean.authMap = rtcInfo.rtcAuth?.userAuthMap
        notifyBean.strToUser = rtcInfo.rtcAuth?.toUser ?: ""
        notifyBean.toUser = rtcInfo.rtcAuth?.toUser?.toLongOrNull() ?: 0L
        notifyBean.fromUser = rtcInfo.rtcAuth?.fromUser?.toLongOrNull() ?: 0L
        patientInfoBean.notifyMessageVO = notifyBean
        VideoMSGController.getInstance().onNewComingCall(it.locPatientInfoBean)
        // The arguments are the inquiry id, the patient account id, the first channel's value, the
        // patient id and the room id, each an empty string when absent.
        delegate.chatViewModel.rtcBegin(fragment.inquiryId.toString(), fragment.patientAccountId.toString(), fragment.inquiryRecord?.roomInfo?.channelList?.firstOrNull()?.channelValue ?: "", fragment.inquiryRecord?.patientInfo?.patientId?.toString() ?: "", fragment.inquiryRecord?.roomInfo?.roomId ?: "")
    }
}
