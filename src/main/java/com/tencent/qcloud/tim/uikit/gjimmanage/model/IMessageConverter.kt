/*
 * Converts a list of IMMessageRoot messages into a T, or null.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.model

import com.tencent.qcloud.tim.uikit.gjimmanage.message.IMMessageRoot

interface IMessageConverter<T> {
    fun convertMessage(messages: List<IMMessageRoot>): T?
}
