/*
 * Reads inquiry-process notifications from IM custom messages in a chat screen and keeps the
 * latest inquiry record they carry. It refreshes the chat activity and input visibility when that
 * record matches the open inquiry. The refresh happens at once if the owner is resumed, and
 * otherwise on the next ON_RESUME through the observer that init registers. DRAFT_READY messages
 * mark a V2ChatFragmentDelegate as started when their inquiry id matches.
 */
package com.torrenix.doctor2.module.work.ui.conversation.message

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.torrenix.doctor.module.chat.bean.MessageCloudCustom
import com.torrenix.doctor.module.chat.bean.NewCustomModel
import com.torrenix.doctor2.module.chat.delegate.V2ChatFragmentDelegate
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord
import com.torrenix.doctor2.utils.ext.logPostInfo
import com.torrenix.employ.helper.delegate.base.BaseV2FragmentDelegate
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.utils.jsonutils.GsonUtil
import app.chat.push.MessageDealer
import json.JsonUtils

/**
 * 医生问诊--监听IM中的自定义消息
 */
class V2ChatMessageHolder(private val fragmentDelegate: BaseV2FragmentDelegate) : MessageDealer,
    LifecycleEventObserver {

    init {
        // Registers with the delegate owner's lifecycle at construction; onStateChanged depends on
        // this.
        lifecycle.lifecycle.addObserver(this)
    }

    /**
     * Latest INQUIRY record; it is never cleared, so each later resume or notification applies it
     * again.
     */
    private var inquiryRefresh: InquiryRecord? = null

    override fun dealMessage(msg: List<MessageInfo>, index: Int) {
        // A message is skipped when its cloud custom data does not parse or it has no custom
        // element or data.
        msg.forEach { message ->
            val cloudCustom =
                JsonUtils.fromJson(
                    message.timMessage.cloudCustomData,
                    MessageCloudCustom::class.java
                ) ?: return@forEach

            val customElem = message.timMessage.customElem ?: return@forEach
            if (cloudCustom.type == "INQUIRY_PROCESS_NOTIFY") {
                val dataStrArr = String(customElem.data ?: return@forEach)
                if (GsonUtil.isGoodJson(dataStrArr) && "INQUIRY_PROCESS_NOTIFY" == cloudCustom.type) {
                    // The parsed model is turned back into a string and parsed again as an
                    // InquiryRecord.
                    val (type, model) = GsonUtil.getEntity(
                        dataStrArr,
                        NewCustomModel::class.java
                    )

                    if (type == "INQUIRY") {
                        //问诊流程更新
                        inquiryRefresh =
                            GsonUtil.getEntity(
                                model.toString(),
                                InquiryRecord::class.java
                            )
                    }
                    // isStarted only changes from false; once a matching DRAFT_READY sets it true,
                    // later messages cannot reset it.
                    if (type == "DRAFT_READY") {
                        if (fragmentDelegate is V2ChatFragmentDelegate) {
                            if (!fragmentDelegate.isStarted) {
                                fragmentDelegate.isStarted =
                                    cloudCustom.inquiry_id == fragmentDelegate.owner.inquiryId.toString()
                            }
                        }

                    }

                    //刷新问诊信息
                    if (lifecycle.lifecycle.currentState == Lifecycle.State.RESUMED) {
                        // A record stored by an earlier message is applied again here even when
                        // the current message is a DRAFT_READY.
                        inquiryRefresh?.let {
                            if (it.id == fragmentDelegate.owner.inquiryId) {
                                logPostInfo("医生进入聊天室:IM消息刷新：id" + inquiryRefresh?.id)
                                (fragmentDelegate.owner.activity as V2ChatActivity).onInquiryLoaded(
                                    inquiryRefresh
                                )
                                // A null status is passed as -1.
                                fragmentDelegate.updateInputVisibility(inquiryRefresh?.status ?: -1)
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * The delegate's owner provides both the lifecycle and the inquiry id being compared.
     */
    override fun getLifecycle(): LifecycleOwner {
        return fragmentDelegate.owner
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            inquiryRefresh?.let {
                if (it.id == fragmentDelegate.owner.inquiryId) {
                    logPostInfo("医生进入聊天室:IM消息刷新：id" + inquiryRefresh?.id)
                    (fragmentDelegate.owner.activity as V2ChatActivity).onInquiryLoaded(inquiryRefresh)
                    // Unlike dealMessage, a null status skips the input update instead of passing
                    // -1.
                    fragmentDelegate.updateInputVisibility(inquiryRefresh?.status ?: return@let)
                }
            }
        }
    }
}
