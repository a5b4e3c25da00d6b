/*
 * Branches on the event name. One event replaces the chat view model's quick expressions. The
 * other two read the "mes" text from the payload: one sends it as a chat message and the other
 * puts it in the input box. Both then call closeTorriLio on uniMiniProgram if it is present.
 * Unknown event names do nothing, and the JS callback is never called.
 */
package com.torrenix.employ.helper.delegate

import android.widget.EditText
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.work.ui.model.QuickExpressionModel
import com.torrenix.doctor2.utils.ext.fromJson3
import com.torrenix.doctor2.utils.ext.toJsonObject
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import io.dcloud.feature.unimp.DCUniMPJSCallback

/**
 * Handles events sent from the uni mini program to the chat screen.
 */
class UniEventHandler(
    private val delegate: V2ChatFragmentDelegate
) : (String, String, Any, DCUniMPJSCallback) -> Unit {

    override fun invoke(
        packageName: String,
        eventName: String,
        data: Any,
        dcUniMPJSCallback: DCUniMPJSCallback
    ) {
        when (eventName) {
            "sendMessageList" -> {
                // The list is reset before appending, so each sendMessageList replaces the
                // previous expressions instead of adding to them. The "lists" field is itself a
                // JSON string that is parsed a second time.
                delegate.chatViewModel.quickExpressions = ArrayList()
                delegate.chatViewModel.quickExpressions += (
                    data.toJsonObject().get("lists")
                        .asString
                        .fromJson3(QuickExpressionModel::class.java)
                )
            }

            "sendMessage" -> {
                val messageInfo = MessageInfoUtil.buildTextMessage(
                    data.toJsonObject()
                        .getAsJsonPrimitive("mes")
                        .asString
                )
                delegate.fragment.sendMessageInfo(messageInfo)
                delegate.uniMiniProgram?.closeTorriLio()
            }

            "copyMessage" -> {
                // This replaces the input box text instead of appending to it. The view with id
                // chat_message_input must be an EditText, or the cast throws.
                val messageContent = data.toJsonObject()
                    .getAsJsonPrimitive("mes")
                    .asString
                (delegate.adapter
                    .getView(R.id.chat_message_input) as EditText)
                    .setText(messageContent)
                delegate.uniMiniProgram?.closeTorriLio()
            }
        }
    }
}
