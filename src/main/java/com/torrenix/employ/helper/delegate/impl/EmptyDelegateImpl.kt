package com.torrenix.employ.helper.delegate.impl

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.gjimmanage.message.IMMessageRoot
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

/**
 * The delegate of a flavour that adds nothing to its page (built, like every flavour delegate,
 * with the page as its one argument): every hook keeps its default, no messages are loaded and
 * none are sent.
 */
class EmptyDelegateImpl(@Suppress("UNUSED_PARAMETER") owner: Any) : ActivityDelegate, ChatDelegateImpl {
    override fun queryMessageList(
        lastMessageId: String,
        appId: String,
        roomId: String,
        isHistory: Boolean,
        inquiryId: String,
        iuiKitCallBack: IUIKitCallBack<List<IMMessageRoot>>,
    ) = iuiKitCallBack.onSuccess(emptyList())

    override fun sendMessage(messageInfo: MessageInfo) {}
}
