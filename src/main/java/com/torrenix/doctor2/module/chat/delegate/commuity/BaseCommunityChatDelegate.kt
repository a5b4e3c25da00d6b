/*
 * Adds community-chat behaviour to a V2ChatFragment: it forwards the fragment's "ShareData"
 * argument as a custom message, opens web and uni-app pages from the doctor tool bar, and routes
 * IM card clicks. Tool-bar taps are matched by item label, while card taps are matched by
 * IMCardType and open the consultation-describe route with a different CONSULTATION_DESC code per
 * card. The fragment flags needPrescriptionSend and needTestingSend decide what gets sent. The
 * prescription flag stays set after initView and is cleared only in handleSendMessage, once
 * sendPrescriptionMessage has run, so the prescription event fires after the first handled send.
 */
package com.torrenix.doctor2.module.chat.delegate.commuity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.app.UniSdkHelper
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.module.chat.ui.V2ChatFragment
import com.torrenix.doctor2.module.web.WebActivityV2
import com.torrenix.doctor2.module.work.im.IMPrescriptionMessage
import com.torrenix.doctor2.module.work.ui.conversation.model.IMCardType
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord
import com.torrenix.doctor2.utils.ext.fromJson3
import com.torrenix.doctor2.utils.setDebounceItemClick
import com.torrenix.employ.helper.delegate.base.BaseV2FragmentDelegate
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import config.AppConfig
import date.DateUtils

open class BaseCommunityChatDelegate(private val mOwner: V2ChatFragment) :
    BaseV2FragmentDelegate(mOwner) {

    companion object {

        /**
         * Builds the medical-suggestion URL: flag, unionId, patientId and inquiryId are always
         * present, while serverId and id are appended only when non-empty. With a null patientInfo
         * the string templates yield "null", e.g. "unionId=null&patientId=null". NEW_TASK lets the
         * page start from a non-Activity context.
         */
        fun openMedicalSugPage(
            context: Context,
            record: InquiryRecord,
            serviceId: String? = "",
            flag: String? = "0",
            id: String? = "",
            isSendPrescription: Boolean? = false,
        ) {
            with(record.patientInfo) {
                val url = ApiHosts.getMAiCenterUrl("/medicalSugApp?flag=$flag&unionId=${this?.wechatId}&patientId=${this?.patientId}&inquiryId=${record.id}${if (serviceId.isNullOrEmpty()) "" else "&serverId=$serviceId"}${if (id.isNullOrEmpty()) "" else "&id=$id"}")
                val intent = Intent(context, WebActivityV2::class.java)
                intent.putExtra("url", url)
                intent.putExtra("key_public_send_prescription", isSendPrescription)

                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        }
    }

    override fun initView() {
        super.initView()
        // Sends the share data but leaves needPrescriptionSend set so handleSendMessage can follow
        // up with the prescription event.
        if (mOwner.needPrescriptionSend) {
            mOwner.arguments?.getString("ShareData")
                ?.let { mOwner.sendCustomJson(it) }
        }
        // The testing flag is cleared right after sending, so a second initView on the same
        // fragment does not resend.
        if (mOwner.needTestingSend) {
            mOwner.arguments?.getString("ShareData")
                ?.let { mOwner.sendCustomJson(it) }
            mOwner.needTestingSend = false
        }
        // Taps closer than 500 ms apart are dropped. Only String items are handled, and labels not
        // listed below are ignored.
        doctorUtilsBarAdapter.setDebounceItemClick(500L) { _, _, position ->
            val data = doctorUtilsBarAdapter.getItem(position)
            if (data is String) {
                val patientInfo = this@BaseCommunityChatDelegate.mOwner.inquiryRecord.patientInfo
                when (data) {
                    "开检测单" -> {
                        reportButtonClick(data)
                        with(Intent(this@BaseCommunityChatDelegate.mOwner.requireActivity(), WebActivityV2::class.java)) {
                            // The check-order URL appends "JCD&patientId=…" directly to
                            // CHECK_ORDER_URL. The patient's name, gender and age travel as
                            // extras, with null values when patientInfo is null.
                            putExtra("url", "${AppConfig.CHECK_ORDER_URL}JCD&patientId=${patientInfo?.patientId}")
                            putExtra("useH5Title", true)
                            putExtra("name", patientInfo?.patientName)
                            putExtra("gender", patientInfo?.gender)
                            putExtra("age", patientInfo?.age)
                            putExtra("source", "1")
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            this@BaseCommunityChatDelegate.mOwner.requireActivity().startActivity(this)
                        }
                    }
                    "开康复指导单" -> {
                        reportButtonClick(data)
                        // Uses the default arguments, so flag "0" and no serverId or id are sent;
                        // the keyboard is then hidden.
                        openMedicalSugPage(this@BaseCommunityChatDelegate.mOwner.requireContext(), this.mOwner.inquiryRecord)
                        this@BaseCommunityChatDelegate.mOwner.inputLayout.hideSoftInput()
                    }
                    "快捷语" -> {
                        reportButtonClick(data)
                        // The value returned by openUniApp is kept in torriLio.
                        torriLio = (
                            UniSdkHelper.openUniApp(
                                this@BaseCommunityChatDelegate.mOwner.requireContext(),
                                "pages/quickLanguage/index"
                            )
                        )
                    }
                }
            }
        }
    }

    override fun onCardClick(type: IMCardType, apply: Bundle) {
        when (type) {
            IMCardType.PATIENT_DESCRIPTION -> {
                reportButtonClick("患者信息卡片")
                // Both inquiryId and roomId are read from the card's bundle.
                Router.getInstance().buildPostcard("/work/consultationDescribe")
                    .withString("inquiryId", apply.getString("inquiryId"))
                    .withString("roomId", apply.getString("roomId"))
                    .withString("CONSULTATION_DESC", "911")
                    .navigation()
            }
            IMCardType.PRESCRIPTION_VISIT_CARD_EVENT -> {
                reportButtonClick("复诊续方-去续方")
                // Unlike the other cards, inquiryId comes from the fragment, not the bundle.
                Router.getInstance().buildPostcard("/work/consultationDescribe")
                    .withString("inquiryId", mOwner.inquiryId.toString())
                    .withString("serviceId", apply.getString("serviceId"))
                    .withString("CONSULTATION_DESC", "101701")
                    .navigation()
            }
            IMCardType.PRESCRIPTION_VISIT_SERVER_CARD_EVENT -> {
                // This card opens its route without reporting a button click.
                Router.getInstance().buildPostcard("/work/consultationDescribe")
                    .withString("inquiryId", apply.getString("inquiryId"))
                    .withString("medicalOrderId", apply.getString("medicalOrderId"))
                    .withString("CONSULTATION_DESC", "101701_server")
                    .navigation()
            }
            else -> {}
        }
    }

    override fun handleSendMessage(info: MessageInfo?, isSend: Boolean) {
        // The base handling runs first; the prescription event follows only while the flag is
        // still set. Clearing both the argument and the flag keeps it to one event.
        super.handleSendMessage(info, isSend)
        if (mOwner.needPrescriptionSend) {
            sendPrescriptionMessage()
            mOwner.arguments?.putBoolean("key_public_send_prescription", false)
            mOwner.needPrescriptionSend = false
        }
    }

    /**
     * Parses ShareData as IMPrescriptionMessage and passes patient ids, prescription id, patient
     * name, doctor name and a "yyyy/MM/dd HH:mm:ss" date to chatStateViewModel; missing patient
     * fields and a missing prescriptionId become empty strings.
     */
    private fun sendPrescriptionMessage() {
        val str = mOwner.arguments?.getString("ShareData") ?: ""
        val msg = str.fromJson3(IMPrescriptionMessage::class.java)
        chatStateViewModel.triggerEvent(
            mOwner.patientInfo?.patientId?.toString() ?: "",
            mOwner.patientInfo?.patientUserId?.toString() ?: "",
            msg.prescriptionId ?: "",
            mOwner.patientInfo?.patientName ?: "",
            UserManager.getInstance().getDoctorInfo().realName,
            DateUtils.formatDate("yyyy/MM/dd HH:mm:ss")
        )
    }
}
