package delegate

import android.os.Bundle
import android.view.View
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.gjimmanage.message.IMMessageRoot
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.torrenix.doctor2.module.work.ui.conversation.model.IMCardType

/** The chat part of a chat screen's delegate: loading and sending messages, card actions. */
interface ChatDelegate {
    fun queryMessageList(
        lastMessageId: String,
        appId: String,
        roomId: String,
        isHistory: Boolean,
        inquiryId: String,
        iuiKitCallBack: IUIKitCallBack<List<IMMessageRoot>>,
    )

    fun sendMessage(messageInfo: MessageInfo)

    fun onCardAction(type: IMCardType, apply: Bundle)

    fun onCardClick(type: IMCardType, apply: Bundle) = onCardAction(type, apply)

    fun onIMCardClickEvent(type: IMCardType, apply: Bundle) = onCardClick(type, apply)

    fun interceptTouchEvent(v: View): Boolean = false

    fun sendInquiryMessage(
        lastMessageId: String,
        appId: String,
        roomId: String,
        isHistory: Boolean,
        inquiryId: String,
        callBack: IUIKitCallBack<List<IMMessageRoot>>,
    ) = queryMessageList(lastMessageId, appId, roomId, isHistory, inquiryId, callBack)

    fun sendCardMessage(type: IMCardType, apply: Bundle) = onIMCardClickEvent(type, apply)
}
