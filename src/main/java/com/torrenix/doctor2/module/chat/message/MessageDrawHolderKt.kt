/*
 * Renders card bodies that carry a businessType field; drawCardMessage calls it only after
 * checking that this field exists.
 */
package com.torrenix.doctor2.module.chat.message

import com.torrenix.doctor2.module.work.im.BlankUnknowMessage
import com.torrenix.doctor2.module.work.im.IMPrescriptionMessage
import com.torrenix.doctor2.utils.ext.fromJson3
import com.google.gson.JsonObject
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

internal fun drawCardMessageByBusinessType(jsonObject: JsonObject, parent: ICustomMessageViewGroup, msgInfo: MessageInfo) {
  val businessType = jsonObject.getAsJsonPrimitive("businessType")
  // Only "prescription" is handled: the object is serialised back to text and parsed as
  // IMPrescriptionMessage, which draws itself, and any other value draws a blank placeholder.
  if (businessType.asString == "prescription") {
    jsonObject.toString().fromJson3(IMPrescriptionMessage::class.java).onDraw(parent, msgInfo)
  } else BlankUnknowMessage.onDraw(parent)
}
