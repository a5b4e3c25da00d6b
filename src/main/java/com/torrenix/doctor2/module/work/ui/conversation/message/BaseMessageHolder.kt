/*
 * Parses each incoming IM message's cloud custom data and routes room messages and inquiry
 * notifications to open hooks. Each event has an immediate hook and a resume hook. The resume hook
 * runs at once if the owner is RESUMED; otherwise a flag is set and the hook is replayed on the
 * next ON_RESUME. Several events while paused collapse into one resume call.
 */
package com.torrenix.doctor2.module.work.ui.conversation.message

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import app.chat.push.MessageDealer

import com.torrenix.doctor.module.chat.bean.MessageCloudCustom
import com.torrenix.doctor.module.chat.bean.NewCustomModel
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.utils.jsonutils.GsonUtil

import json.JsonUtils as JsonParseUtils

/**
 * Dispatches IM messages; the resume callbacks are deferred until the owner is resumed.
 */
open class BaseMessageHolder(open val owner: LifecycleOwner) : MessageDealer, LifecycleEventObserver {

    /**
     * These pending flags are set only while the owner is not RESUMED, and onStateChanged clears
     * them.
     */
    private var hasRoomMsg = false
    private var hasInquiryNotify = false

    override fun getLifecycle(): LifecycleOwner = owner

    init {
        owner.lifecycle.addObserver(this)
    }

    override fun dealMessage(msg: List<MessageInfo>, i: Int) {
        msg.forEach { info ->
            val cloudCustom = JsonParseUtils.fromJson(info.timMessage.cloudCustomData, MessageCloudCustom::class.java) ?: return@forEach
            val elem = info.timMessage.customElem
            when (cloudCustom.type) {
                "ROOM_MSG" -> {
                    onRoomMsg(
                        InquiryRecord(id = cloudCustom.inquiry_id.toLong(), refreshMsg = info)
                    )
                    // For example, a room message arriving while paused calls onRoomMsg now and
                    // sets hasRoomMsg, so onRoomMsgResume runs on the next resume.
                    if (owner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                        onRoomMsgResume()
                    } else {
                        hasRoomMsg = true
                    }
                }
                "INQUIRY_PROCESS_NOTIFY" -> {
                    // A notification needs a custom element with a data payload; the bytes are
                    // decoded as UTF-8 and must be valid JSON.
                    val data = elem?.data ?: return@forEach
                    val str = String(data)
                    if (GsonUtil.isGoodJson(str) &&
                        "INQUIRY_PROCESS_NOTIFY" == cloudCustom.type
                    ) {
                        val customModel = GsonUtil.getEntity(str, NewCustomModel::class.java) ?: return@forEach
                        onNewCustomModel(customModel)
                    }
                }
            }
        }
    }

    /**
     * Only the INQUIRY type is handled; other types are ignored unless a subclass overrides this.
     */
    open fun onNewCustomModel(customModel: NewCustomModel) {
        when (customModel.type) {
            "INQUIRY" -> {
                val inquiryMsg = GsonUtil.getEntity("${customModel.content}", InquiryRecord::class.java)
                onInquiryNotify(inquiryMsg)
                if (owner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    onInquiryNotifyResume()
                } else {
                    hasInquiryNotify = true
                }
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            if (hasRoomMsg) {
                // Each flag is cleared before its callback runs, and in the same ON_RESUME the
                // room-message callback runs before the inquiry one.
                hasRoomMsg = false
                onRoomMsgResume()
            }
            if (hasInquiryNotify) {
                hasInquiryNotify = false
                onInquiryNotifyResume()
            }
        }
    }

    open fun onRoomMsg(msgInfo: InquiryRecord) {}
    open fun onRoomMsgResume() {}
    open fun onInquiryNotify(record: InquiryRecord?) {}
    open fun onInquiryNotifyResume() {}

}
