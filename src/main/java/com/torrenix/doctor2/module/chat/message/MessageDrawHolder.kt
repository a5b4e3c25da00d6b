/*
 * Turns a chat message's custom JSON payload into a card view drawn inside a message view group.
 * drawMessage parses the outer envelope, hides messages that should not be shown, and dispatches
 * on the envelope's type. Card messages go to drawCardMessage, which either hands off to the
 * business-type path in the sibling file or picks a card renderer by keywords found in the raw
 * body text. Unmatched envelopes and non-call rooms draw a blank placeholder, while card bodies
 * with no known keyword fall back to the patient-info card.
 */
package com.torrenix.doctor2.module.chat.message

import com.torrenix.baiji.message.VideoCardModel
import com.torrenix.baiji.message.card.BaijiDoctorVideoTIMUIController
import com.torrenix.doctor.module.chat.CustomConsultationRequestCard
import com.torrenix.doctor.module.chat.CustomDoctorGroupMessageTIMUIController
import com.torrenix.doctor.module.chat.CustomDraftPrescriptionTUI
import com.torrenix.doctor.module.chat.CustomFurtherInfoTIMUIController
import com.torrenix.doctor.module.chat.CustomOutpatientsInfoTIMUIController
import com.torrenix.doctor.module.chat.CustomPatientInfoTIMUIController
import com.torrenix.doctor.module.chat.CustomRTCTIMUIController
import com.torrenix.doctor.module.chat.CustomSwitchInfoTIMUIController
import com.torrenix.doctor.module.chat.CustomSystemUIController
import com.torrenix.doctor.module.chat.CustomVisitPrescriptionCard
import com.torrenix.doctor.module.chat.bean.MassMsgCard
import com.torrenix.doctor.module.chat.bean.MessageCloudCustom.MsgContent
import com.torrenix.doctor.module.chat.bean.SystemMessage
import com.torrenix.doctor2.module.work.im.BlankUnknowMessage
import com.torrenix.doctor2.module.work.ui.conversation.model.ComplaintModel
import com.torrenix.doctor2.module.work.ui.conversation.model.ConsultApplyCard
import com.torrenix.doctor2.module.work.ui.conversation.model.IMPrescriptionCard
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryReferralBO
import com.torrenix.doctor2.module.work.ui.conversation.model.NewInquiryFurtherInfo
import com.torrenix.doctor2.module.work.ui.conversation.model.RoomRtcModel
import com.torrenix.doctor2.utils.ext.fromJson3
import com.google.gson.JsonObject
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

object MessageDrawHolder {
  /**
   * Chooses a renderer for a card-type body; content supplies the title for group-message cards,
   * and msgInfo supplies the inquiry and room ids for referral and patient-info cards.
   */
  private fun drawCardMessage(
      content: MsgContent,
      body: String,
      parent: ICustomMessageViewGroup,
      msgInfo: MessageInfo
  ) {
    // The generic JsonObject is used only to look for businessType; the keyword branches below
    // test the raw string instead.
    val json = body.fromJson3(JsonObject::class.java)
    if (json.has("businessType")) {
      drawCardMessageByBusinessType(json, parent, msgInfo)
    } else if (body.contains("suggestCard")) // 处方卡
    // The branches test raw-text substrings in order, so the first keyword found anywhere in the
    // body, even inside a value, decides the renderer; this branch and the prescriptions branch
    // draw the same further-info card.
    CustomFurtherInfoTIMUIController.onDraw(
          parent,
          body.fromJson3(IMPrescriptionCard::class.java)
      ) else if (body.contains("prescriptions")) CustomFurtherInfoTIMUIController.onDraw(
          parent,
          body.fromJson3(IMPrescriptionCard::class.java)
      ) else if (body.contains("intelli_diagnosis_card"))
      CustomOutpatientsInfoTIMUIController.onDraw(
          parent,
          body.fromJson3(NewInquiryFurtherInfo::class.java)
      ) else if (body.contains("draft_prescription_card"))
      CustomDraftPrescriptionTUI.onDraw(
          parent,
          body.fromJson3(IMPrescriptionCard::class.java)
      ) else if (body.contains("apply_mo_in_inquiry"))
      CustomConsultationRequestCard.onDraw(parent, body.fromJson3(ConsultApplyCard::class.java))
    else if (body.contains("med_application_card") || body.contains("service_card")) {
      val businessData = body.fromJson3(ComplaintModel::class.java)
      CustomVisitPrescriptionCard.onDraw(parent, businessData)
    } else if (body.contains("mass_msg_card")) {
      // The group-message card takes its title from the outer envelope, not from the body.
      val massMsgCard = body.fromJson3(MassMsgCard::class.java).toDoctorGroupMessageBean(content.title)
      CustomDoctorGroupMessageTIMUIController.onDraw(parent, massMsgCard)
    }  else if (body.contains("mass_msg_video_card")) {
      val videoCard = body.fromJson3(VideoCardModel::class.java)
      BaijiDoctorVideoTIMUIController.onDraw(parent, videoCard)
    } else if (body.contains("inquiry_referral_card")) {
      val inquiryReferral = body.fromJson3(InquiryReferralBO::class.java)
      CustomSwitchInfoTIMUIController.onDraw(parent, inquiryReferral, msgInfo.inquiryId, msgInfo.roomId)
    }
    else
      CustomPatientInfoTIMUIController.onDraw(
          parent,
          body.fromJson3(ComplaintModel::class.java),
          2,
          msgInfo.inquiryId,
          msgInfo.roomId
      )
  }

  /**
   * Entry point: parses msgContent as the envelope, then routes by its type string; only RTC_ROOM,
   * card and system are recognised.
   */
  fun drawMessage(msgContent: String, parent: ICustomMessageViewGroup, info: MessageInfo) {
    val content = msgContent.fromJson3(MsgContent::class.java)

    // Hidden messages still draw a blank view, so the row gets a placeholder instead of nothing.
    if (!content.isNeedShow()) {
      BlankUnknowMessage.onDraw(parent)
      return
    }

    // The body is turned back into a string so each branch can parse it into its own model type.
    val body = content.body.toString()
    when (content.type) {
      "RTC_ROOM" -> {
        val room = body.fromJson3(RoomRtcModel::class.java)
        // Only room type "1" renders as a call card; for example, type "2" draws the blank
        // placeholder.
        if (room.type == "1") {
          CustomRTCTIMUIController.onDraw(parent, room)
        } else BlankUnknowMessage.onDraw(parent)
      }
      "card" -> drawCardMessage(content, body, parent, info)
      "system" ->
          CustomSystemUIController.onDraw(parent, body.fromJson3(SystemMessage::class.java))
      else -> {
        BlankUnknowMessage.onDraw(parent)
      }
    }
  }
}
