/*
 * Binds one consultation record to a conversation list card, registered as the "conversation_item"
 * component type. applyData first hides every optional badge, then shows the ones the record asks
 * for: platform, payment type, tags, certificate type and pregnancy. It then fills in patient
 * details, a time label and a last-message preview. A live refreshMsg takes priority over the
 * stored lastMessage for the preview. setListType should be called before applyData, since list
 * type 3 changes which time is shown.
 */
package com.torrenix.component.businessComponent

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.tracking.DateUtils
import app.display.DimensionUtils
import com.torrenix.annotation.Component
import com.torrenix.component.base.BaseMVHComponent
import com.torrenix.doctor.R
import com.torrenix.doctor.module.chat.bean.MessageCloudCustom
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord
import com.torrenix.doctor2.module.work.ui.conversation.model.Member
import com.torrenix.doctor2.module.work.ui.conversation.model.Tags
import com.google.gson.JsonObject
import com.ruffian.library.widget.RTextView
import com.tencent.qcloud.tim.uikit.component.face.FaceManager
import com.tencent.qcloud.tim.uikit.gjimmanage.client.TIMMessageConverter
import com.tencent.qcloud.tim.uikit.utils.jsonutils.GsonUtil
import debug.DebugUtils
import json.JsonUtils
import layout.BoxStyle
import layout.ComponentNode

/**
 * Card component whose model is an InquiryRecord. The layout is
 * component_my_conversation_card_layout.
 */
@Component(type = "conversation_item")
class ConversationItemComponent(
    private val context2: Context,
    componentInfo: ComponentNode,
    parentView: ViewGroup?
) : BaseMVHComponent<InquiryRecord, BoxStyle>(
    context2,
    R.layout.component_my_conversation_card_layout,
    componentInfo,
    parentView
) {

    /**
     * Conversation列表类型
     */
    private var listType = 1

    /**
     * Hands the base class the context captured by the constructor.
     */
    override fun getContext2(): Context {
        return context2
    }


    /**
     * 设置Conversation列表类型
     */
    fun setListType(listType: Int) {
        // listType 3 suppresses the start-time label and shows the last message's own time
        // instead; any other value shows the start time.
        this.listType = listType
    }

    @SuppressLint("SetTextI18n")
    override fun applyData(data: InquiryRecord) {
        // Every optional badge is reset to GONE first, so a badge ends up visible only if this
        // record's data turns it on again.
        super.applyData(data)
        // 设置非当前样式的visibility 隐藏
        // 是否签名
        getView<View>(R.id.ivInquiryIsSign).visibility = View.GONE
        getView<View>(R.id.tvSwitchTag).visibility = View.GONE
        // Ai问诊
        getView<View>(R.id.ivAIInquiry).visibility = View.GONE
        // 自动接诊
        getView<View>(R.id.ivAutoPrescribing).visibility = View.GONE
        getView<View>(R.id.tvInquiryFirst).visibility = View.GONE
        getView<View>(R.id.ivInquiryPrescrip).visibility = View.GONE
        getView<View>(R.id.ivAIInquiry).visibility = View.GONE
        getView<View>(R.id.tv_price_type).visibility = View.GONE
        getView<View>(R.id.tvCertificateType).visibility = View.GONE
        getView<View>(R.id.tvPregnancy).visibility = View.GONE


        // A null source name becomes an empty label rather than the text "null".
        getView<RTextView>(R.id.tv_patient_medication).text = data.sourceName ?: ""
        // 显示平台名称
        if (!DebugUtils.isDebug()) {
            // The platform label is only shown outside debug builds. A platformId of 0 to 6
            // indexes the seven names, so "2" gives the third entry; null or out-of-range ids give
            // empty text.
            val aiInquiry = getView<TextView>(R.id.ivAIInquiry)
            aiInquiry.visibility = View.VISIBLE
            val platFormStrs = arrayOf(
                "示例平台一",
                "示例平台二",
                "示例平台三",
                "示例平台四",
                "示例平台五",
                "示例平台六",
                "示例平台七"
            )
            val platformId = data.extra?.platformId?.toInt()
            aiInquiry.text = if (platformId != null && platformId in 0..6) platFormStrs[platformId] else ""
        }
        // 处理是否医保
        when (data.extra?.priceType?.toInt()) {
            4 -> {
                getView<TextView>(R.id.tv_price_type).visibility = View.VISIBLE
                setText(R.id.tv_price_type, "医保统筹")
            }

            8 -> {
                getView<TextView>(R.id.tv_price_type).visibility = View.VISIBLE
                setText(R.id.tv_price_type, "医保个账")
            }

            16 -> {
                getView<TextView>(R.id.tv_price_type).visibility = View.VISIBLE
                setText(R.id.tv_price_type, "自费")
            }

        }
        // 处理标签

        data.tags?.forEach { tag ->
            when (tag.tagKey) {
                // AI预审
                "INTELLIGENT_INQUIRY" -> {
                    // The tag value is JSON with a type field, and a missing type is passed as -1.
                    // Several tags below share one view, so when tags conflict, the one that comes
                    // later in the list decides what shows.
                    getInquiryIcon(
                        JsonUtils.fromJson(tag.tagValue ?: "", Tags.TagValue::class.java)
                            .type ?: -1
                    )
                }
                // AI处方风险提示
                "inquiryRisk" -> {
                    // A null level counts as 0, so only level 1 gets the tag2 image. Every other
                    // level gets the risk image. The whole badge is skipped in debug builds.
                    val level = tag.tagValue?.toInt()
                    if (!DebugUtils.isDebug()) {
                        val aiPrescriptionTag = getView<ImageView>(R.id.ivAutoPrescribing)
                        aiPrescriptionTag.visibility = View.VISIBLE
                        // 按风险等级设置标识图片
                        if ((level ?: 0) == 1) {
                            aiPrescriptionTag.setBackgroundResource(R.mipmap.ic_auto_prerisction_tag2)
                        } else {
                            aiPrescriptionTag.setBackgroundResource(R.mipmap.ic_auto_prerisction_tag_risk)
                            // 状态为 5 时显示医生处方标识
                            if (data.status == 5) {
                                getView<View>(R.id.ivInquiryPrescrip).visibility =
                                    View.VISIBLE
                            }
                        }
                    }
                }
                // 草稿处方类型，大于 0 时显示标识
                "DRAFT_PRESCRIPTION" -> {
                    // Draft type 0 or null hides the badge, type 2 uses the tag2 image, and any
                    // other positive type uses the risk image. This can hide or restyle what an
                    // earlier inquiryRisk tag set on the same view.
                    val tagValue = JsonUtils
                        .fromJson(tag.tagValue ?: "", Tags.TagValue::class.java)
                    val aiPrescriptionTag = getView<ImageView>(R.id.ivAutoPrescribing)
                    aiPrescriptionTag.visibility =
                        if ((tagValue.type ?: 0) > 0) View.VISIBLE else View.GONE
                    if ((tagValue.type ?: 0) == 2) {
                        aiPrescriptionTag.setBackgroundResource(R.mipmap.ic_auto_prerisction_tag2)
                    } else {
                        aiPrescriptionTag.setBackgroundResource(R.mipmap.ic_auto_prerisction_tag_risk)
                    }
                }
                // 首复诊
                "firstInquiry" -> {
                    // The first-visit and follow-up tags share tvInquiryFirst, so if both are
                    // present, the later one's text and colours win.
                    val tagView = getView<RTextView>(R.id.tvInquiryFirst)
                    tagView.visibility = View.VISIBLE
                    tagView.text = "首诊"
                    tagView.setTextColor(Color.parseColor("#FE6057"))
                    tagView.helper.setBackgroundColorNormal(Color.parseColor("#FCF6F5"))
                }

                "secondInquiry" -> {
                    val tagView = getView<RTextView>(R.id.tvInquiryFirst)
                    tagView.visibility = View.VISIBLE
                    tagView.text = "复诊"
                    tagView.helper.setBackgroundColorNormal(Color.parseColor("#ECFFFB"))
                    tagView.setTextColor(Color.parseColor("#4BCAAF"))
                }
                // 处理已签
                "isSigned" -> {
                    // The parsed flag is also written back into the record. The unsigned badge is
                    // shown when isSigned is false or null and hidden only when it is true.
                    val isSigned =
                        JsonUtils.fromJson(tag.tagValue ?: "", Tags.IsSign::class.java)
                    data.isSigned = isSigned.isSigned == true
                    getView<View>(R.id.ivInquiryIsSign).visibility =
                        if (isSigned.isSigned == true) View.GONE else View.VISIBLE

                }
                // 转诊
                "referralInquiry" -> {
                    // Both referral tags write to tvSwitchTag, so the later one decides the text.
                    val tagView = getView<RTextView>(R.id.tvSwitchTag)
                    tagView.visibility = View.VISIBLE
                    tagView.text = "● 转诊"
                }

                "inquiryReferred" -> {
                    // 已转诊
                    val tagView = getView<RTextView>(R.id.tvSwitchTag)
                    tagView.visibility = View.VISIBLE
                    tagView.text = "● 已转诊"
                }
            }
        }
        // When the referral badge is visible, the three labels shift 25 dp to the left. Otherwise
        // they are set back to 0, because translationX stays on a reused view.
        val isS = if (getView<View>(R.id.tvSwitchTag).visibility == View.VISIBLE) DimensionUtils.dp2px(-25).toFloat() else 0F
        getView<RTextView>(R.id.tv_patient_medication).translationX = isS
        getView<RTextView>(R.id.tv_inquiry_type).translationX = isS
        getView<RTextView>(R.id.tv_price_type).translationX = isS

        // 年龄
        val ageType = data.patientInfo?.ageType ?: 0
        // ageType 1 means months and everything else years. For example, age 8 with ageType 1 and
        // gender 2 gives "女 8月".
        val ageUnit = if (ageType == 1) { "月" } else { "岁" }

        // 设置患者基础信息
        data.patientInfo?.let {
            val patientName = it.patientName
            val sex = when (it.gender) {
                1 -> "男"
                2 -> "女"
                else -> "未知"
            }
            val age = it.age
            setText(R.id.tv_patient_name, patientName)
            // When patientInfo is null, the name and sex/age views keep whatever text they already
            // had.
            getView<TextView>(R.id.tv_patient_sex_age).text = "$sex $age$ageUnit"
        }
        // 港澳台居住证
        if (data.patientInfo?.certificateType.equals("13")) {
            val tvCertificateType = getView<RTextView>(R.id.tvCertificateType)
            tvCertificateType.visibility = View.VISIBLE
            tvCertificateType.text = "港澳台居住证"
        } else if (data.patientInfo?.certificateType.equals("10")) {
            // 护照
            val tvCertificateType = getView<RTextView>(R.id.tvCertificateType)
            tvCertificateType.visibility = View.VISIBLE
            tvCertificateType.text = "护照证件"
        }
        // 妊娠期
        if (data.extra?.pregnancy.equals("PREGNANT")) {
            val pregnancy = getView<RTextView>(R.id.tvPregnancy)
            pregnancy.visibility = View.VISIBLE
            pregnancy.text = "妊娠期"
        } else if (data.extra?.pregnancy.equals("LACT")) {
            // 哺乳期
            val pregnancy = getView<RTextView>(R.id.tvPregnancy)
            pregnancy.visibility = View.VISIBLE
            pregnancy.text = "哺乳期"
        }


        // If startTime parses as today, only the part after the first space is shown. A failed
        // parse, including a string with no space, falls back to the full string.
        if (!TextUtils.isEmpty(data.startTime) && listType != 3) {
            //对进行中的状态时间进行修改
            try {
                val date = DateUtils.parseDate(data.startTime)
                if (DateUtils.isToday(date)) {
                    val showTime = data.startTime?.split(" ")?.get(1) ?: ""
                    setText(R.id.tv_latest_time, showTime)
                } else {
                    setText(R.id.tv_latest_time, data.startTime)
                }
            } catch (ignored: Exception) {
                setText(R.id.tv_latest_time, data.startTime)
            }
        }

        // 消息列表中如果有新的消息，显示最新的消息
        val lastImMessage = data.lastMessage
        if (lastImMessage != null) {
            // The stored lastMessage is used only when there is no refreshMsg; otherwise the block
            // below sets the preview.
            if (data.refreshMsg == null) {
                // Text messages (type 1) take the Text field of MsgContent. Custom messages (type
                // 2) hold a second JSON string under Data and show its title, else a video-call or
                // patient-card label. Other unlisted types leave an empty body, so the preview
                // becomes just the role and a colon.
                val msgType = TIMMessageConverter().getMsgType(lastImMessage)
                var lastMsg = ""
                val msgBody = lastImMessage.msgBody?.firstOrNull()
                when (msgType) {
                    1 -> {
                        lastMsg = GsonUtil.gson.fromJson(msgBody?.MsgContent ?: "", JsonObject::class.java)
                            .getAsJsonPrimitive("Text").asString
                    }

                    2 -> {
                        // Data 里面是具体的自定义消息
                        val data = JsonUtils.fromJson(msgBody?.MsgContent, JsonObject::class.java)
                        val dataStr = data?.get("Data")?.asString
                        val sub = JsonUtils.fromJson(dataStr, JsonObject::class.java)
                        lastMsg = if (sub?.get("title")?.asString != null) {
                            sub["title"].asString
                        } else {
                            if (sub?.get("type")?.asString == "RTC_ROOM") {
                                "[视频通话]"
                            } else {
                                "患者问诊卡片"
                            }
                        }
                    }

                    10, 11 -> {
                        lastMsg = "[文件]"
                    }

                    4 -> {
                        lastMsg = "[语音]"
                    }

                    3 -> {
                        lastMsg = "[图片]"
                    }

                    5 -> {
                        lastMsg = "[视频]"
                    }
                }
                // Prefixes the sender's role name, derived from memberRole with 0 as the default.
                lastMsg = "${Member.getMemberRoString(lastImMessage.from?.memberRole ?: 0)}:${lastMsg}"
                setText(R.id.tv_last_message, lastMsg)

                // List type 3 replaces the time slot with the message time.
                if (!TextUtils.isEmpty(lastImMessage.msgTime) && listType == 3) {
                    setText(R.id.tv_latest_time, lastImMessage.msgTime)
                }
            }
        }

        val refreshMsg = data.refreshMsg
        if (refreshMsg != null) {
            // 解析消息发送者角色
            val cloudData = refreshMsg.timMessage.cloudCustomData
            // The sender role comes from user_role in the message's cloudCustomData JSON, not from
            // the record.
            val messageCloudCustom = JsonUtils.fromJson(cloudData, MessageCloudCustom::class.java)
            val roleName = Member.getMemberRoString(messageCloudCustom.user_role)

            val tvLastMessage = getView<TextView>(R.id.tv_last_message)
            var lastMessage = ""
            when (refreshMsg.msgType) {
                1 -> {
                    // Emoji rendering writes into the view, and the text is then read back as a
                    // plain string so it can be prefixed with the role below.
                    FaceManager.handlerEmojiText(tvLastMessage, refreshMsg.extra.toString(), false)
                    lastMessage = tvLastMessage.text.toString()
                }

                2 -> {
                    // 获取消息内容，并转化为json
                    val messageData = refreshMsg.timMessage.customElem.data
                    // 接收并解析自定义消息
                    val messageJsonObject = JsonUtils.fromJson(String(messageData), JsonObject::class.java)
                    // 解析消息体中的标题信息
                    lastMessage = if (messageJsonObject?.get("title")?.asString != null) {
                        messageJsonObject["title"].asString
                    } else {
                        if (messageJsonObject?.get("type")?.asString == "RTC_ROOM") {
                            "[视频通话]"
                        } else {
                            "患者问诊卡片"
                        }
                    }
                }

                10, 11 -> {
                    lastMessage = "[文件]"
                }

                4 -> {
                    lastMessage = "[语音]"
                }

                3 -> {
                    lastMessage = "[图片]"
                }

                5 -> {
                    lastMessage = "[视频]"
                }
            }
            tvLastMessage.text = "$roleName:$lastMessage"
        }

    }

    /**
     * 问诊图标
     */
    private fun getInquiryIcon(type: Int) = when (type) {
        1 -> R.mipmap.inquiry_ai_ing
        3 -> R.mipmap.inquiry_ai_broky
        2 -> R.mipmap.inquiry_ai_end
        else -> -1
    }

}
