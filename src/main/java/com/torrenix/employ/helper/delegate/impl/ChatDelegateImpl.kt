/*
 * Declares the hooks a chat page calls on its delegate. Only queryMessageList and sendMessage have
 * no body, so an implementer must supply those two and may override the rest. Each card method
 * passes the same type and bundle to the next one, so an override at any link catches calls made
 * at that link or any earlier alias. onCardAction, the last link, does nothing by default.
 */
package com.torrenix.employ.helper.delegate.impl

import android.os.Bundle
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.gjimmanage.message.IMMessageRoot
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor2.module.work.ui.conversation.model.IMCardType

/**
 * What a chat page asks of its flavour delegate: loading and sending messages and handling card
 * taps. As in ActivityDelegate, each card alias hands on to the next, ending in onCardAction.
 */
interface ChatDelegateImpl {
    fun queryMessageList(
        lastMessageId: String,
        appId: String,
        roomId: String,
        isHistory: Boolean,
        inquiryId: String,
        iuiKitCallBack: IUIKitCallBack<List<IMMessageRoot>>,
    )

    /**
     * Unless overridden, this runs queryMessageList with the same arguments, so its results arrive
     * through the same callback.
     */
    fun sendInquiryMessage(
        lastMessageId: String,
        appId: String,
        roomId: String,
        isHistory: Boolean,
        inquiryId: String,
        iuiKitCallBack: IUIKitCallBack<List<IMMessageRoot>>,
    ) = queryMessageList(lastMessageId, appId, roomId, isHistory, inquiryId, iuiKitCallBack)

    fun sendMessage(messageInfo: MessageInfo)

    fun applyCard(type: IMCardType, apply: Bundle) = sendCardMessage(type, apply)
    fun sendCardMessage(type: IMCardType, apply: Bundle) = onIMCardClick(type, apply)
    fun onIMCardClick(type: IMCardType, apply: Bundle) = onIMCardClickEvent(type, apply)
    fun onIMCardClickEvent(type: IMCardType, apply: Bundle) = onCardClick(type, apply)
    fun onCardClick(type: IMCardType, apply: Bundle) = onCardAction(type, apply)
    fun onCardAction(type: IMCardType, apply: Bundle) {}

    fun onUniEvent(event: Event<Any>) {}
}
