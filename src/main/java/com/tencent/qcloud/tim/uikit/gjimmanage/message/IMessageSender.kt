/*
 * Declares the single send action that message senders implement.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.message

interface IMessageSender {
    // 发送
    fun send()
}
