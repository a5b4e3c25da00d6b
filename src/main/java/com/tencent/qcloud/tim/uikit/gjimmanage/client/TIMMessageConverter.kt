/*
 * Turns server-side message records (IMMessageRoot) into IM SDK V2TIMMessage objects.
 * convertMessage walks the input list and hands each record to the companion Factory's invoke.
 * invoke reads the first body entry's MsgType and parses its MsgContent JSON into at most one
 * element: text, custom, image or sound. It then builds a Message from sender, sequence and time
 * fields through Gson, attaches the element list, and uses setVal to place that Message inside a
 * fresh V2TIMMessage by reflection. getMsgType maps the same type strings to integer codes without
 * building anything, and no state is kept between calls.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.client

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tencent.imsdk.message.CustomElement
import com.tencent.imsdk.message.ImageElement
import com.tencent.imsdk.message.Message
import com.tencent.imsdk.message.MessageBaseElement
import com.tencent.imsdk.message.SoundElement
import com.tencent.imsdk.message.TextElement
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.gjimmanage.message.IMMessageRoot
import com.tencent.qcloud.tim.uikit.gjimmanage.message.ImageMsgContent
import com.tencent.qcloud.tim.uikit.gjimmanage.message.SoundMsgContent
import com.tencent.qcloud.tim.uikit.gjimmanage.model.IMessageConverter
import com.tencent.qcloud.tim.uikit.utils.jsonutils.GsonUtil

/**
 * 消息结构转换器
 */
class TIMMessageConverter: IMessageConverter<List<V2TIMMessage>> {

    /**
     * Maps the first body entry's type to a code, for example "TIMImageElem" gives 3. A null
     * msgBody makes first() be skipped and yields -1, but an empty non-null list makes first()
     * throw NoSuchElementException.
     */
    fun getMsgType(imMessageRoot: IMMessageRoot): Int {
        val msgType =  imMessageRoot.msgBody?.first()?.MsgType
        when (msgType) {
            "TIMTextElem" -> {
                return 1
            }

            "TIMCustomElem" -> {
                return 2
            }

            "TIMImageElem" -> {
                return 3
            }

            "TIMSoundElem" -> {
                return 4
            }
        }
        // Reached for a null msgBody, a null MsgType or any type string other than the four above.
        return -1
    }

    /**
     * 实现接口IMessageConverter<List<V2TIMMessage>>
     */
    override fun convertMessage(messages: List<IMMessageRoot>): List<V2TIMMessage>? {

        /**
         * 消息的集合
         */
        val list = arrayListOf<V2TIMMessage>()

        // Output keeps the input order and size. invoke as shown always returns the setVal result,
        // so the !! does not throw, but any exception raised inside invoke aborts the whole list.
        messages.forEach { message ->
            list.add(Factory.invoke(message)!!)
        }
        return  list
    }

    /**
     * 对象生成器
     */
    companion object Factory {
        /**
         * 配置类属性
         */
        private fun setVal(tClass: Class<V2TIMMessage>, message: Message): V2TIMMessage {
            // newInstance needs a no-argument constructor that reflection can call, and any
            // failure here propagates to the caller.
            val messageX: V2TIMMessage = tClass.newInstance()
            // Only fields declared directly on V2TIMMessage are scanned, not inherited ones; if
            // none is named "message" the wrapper is returned without the built Message.
            val declaredFields =  messageX.javaClass.declaredFields
            for (i in declaredFields.indices) {
                // Accessibility is switched on for every field so that a private "message" field
                // can be written.
                declaredFields[i].isAccessible = true
                if ("message" == declaredFields[i].name) {
                    // Kotlin's indexed set operator on a Field calls Field.set, storing the
                    // Message into this instance.
                    declaredFields[i][messageX] = message
                }
            }
            return messageX
        }

        /**
         * 入口执行
         */
        operator fun invoke(imMessageRoot: IMMessageRoot): V2TIMMessage? {

            /**
             * 消息类型对象集合
             */
            val msgElems: MutableList<MessageBaseElement> = mutableListOf()
            /**
             * 判断消息类型
             */
            val imType = imMessageRoot.msgBody?.get(0)?.MsgType
            // Only the first body entry decides the type and content, and any further entries are
            // ignored. An unmatched type leaves msgElems empty, but a Message is still built and
            // returned.
            when (imType) {
                    /**
                     * 文本消息
                     */
                    "TIMTextElem" -> {
                        imMessageRoot.msgBody?.let {
                            val textElem = TextElement()
                            // first() throws if msgBody is an empty list.
                            val msgContent = it.first().MsgContent
                            var text: String?
                            try {
                                // If MsgContent lacks a "Text" key, getAsJsonPrimitive returns
                                // null and reading asString throws; that exception is caught
                                // below.
                                val element = GsonUtil.gson.fromJson(msgContent, JsonObject::class.java)
                                text = element.getAsJsonPrimitive("Text").asString
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // Malformed or incomplete content turns into an empty text element
                                // instead of stopping the conversion.
                                text = ""
                            }
                            textElem.setTextContent(text)
                            msgElems.add(textElem)
                        }
                    }
            /**
             * 自定义消息
             */
                    "TIMCustomElem" -> {
                        imMessageRoot.msgBody?.let {
                            it.first()?.let { body ->
                                body.MsgContent?.let {
                                    val customElem = CustomElement()
                                    // 当能够进入此分支时，说明custom数据存在，并且不为空
                                    val jsonElement = Gson().fromJson(it, JsonObject::class.java)
                                    // Gson returns JsonNull for a key whose value is null, so the
                                    // isJsonPrimitive check is what actually filters that case
                                    // out.
                                    if (jsonElement.has("data") && jsonElement["data"] != null) {
                                        val dataElement = jsonElement["data"]
                                        if (dataElement.isJsonPrimitive) {
                                            val data = dataElement.asString
                                            // The string is turned into bytes with Kotlin's
                                            // default UTF-8 charset.
                                            customElem.setData(data.toByteArray())
                                        }
                                    }
                                    // When both "data" and "Data" are present, this second setData
                                    // overwrites the first. For example, {"data":"a","Data":"b"}
                                    // ends with the bytes of "b".
                                    if (jsonElement.has("Data") && jsonElement["Data"] != null) {
                                        val dataElement = jsonElement["Data"]
                                        if (dataElement.isJsonPrimitive) {
                                            val data = dataElement.asString
                                            customElem.setData(data.toByteArray())
                                        }
                                    }
                                    // The custom element is added even when neither key held a
                                    // primitive, in which case no data was set on it.
                                    msgElems.add(customElem)
                                }
                            }
                        }
                        }
            /**
             * 图片消息
             */
                    "TIMImageElem" -> {
                        imMessageRoot.msgBody?.let {
                            it.first()?.let { body ->
                                body.MsgContent?.let { msgContent ->
                                    val imageElem = GsonUtil.JsonObjectToBean<ImageMsgContent>(
                                        GsonUtil.getRootJsonObject(
                                            msgContent
                                        ), ImageMsgContent::class.java
                                    )
                                    // The JSON built here is handed to GsonUtil.JsonObjectToBean
                                    // with ImageElement as the target, so its keys are spelled to
                                    // match that class.
                                    val jsonElement = JsonObject()
                                    val imageInfoArray = imageElem.ImageInfoArray
                                    if (imageInfoArray != null) {
                                        var index = 0
                                        // Entries whose Type is not 1, 2 or 3 are skipped. A
                                        // repeated Type overwrites the earlier keys, because
                                        // addProperty replaces existing members.
                                        for (info in imageInfoArray) {
                                            index++
                                            // 1：原图，2：大图，3：缩略图
                                            when (info.Type) {
                                                1 -> {
                                                    // All three sizes take the same UUID from the parent
                                                    // content, not one from each info entry.
                                                    jsonElement.addProperty(
                                                        "originImageUUID",
                                                        imageElem.UUID
                                                    )
                                                    jsonElement.addProperty("originImageUrl", info.URL)
                                                    jsonElement.addProperty("originImageFileSize", info.Size)
                                                    jsonElement.addProperty("originImageWidth", info.Width)
                                                    jsonElement.addProperty("originImageHeight", info.Height)
                                                }

                                                2 -> {
                                                    jsonElement.addProperty(
                                                        "largeImageUUID",
                                                        imageElem.UUID
                                                    )
                                                    jsonElement.addProperty("largeImageUrl", info.URL)
                                                    jsonElement.addProperty("largeImageFileSize", info.Size)
                                                    jsonElement.addProperty("largeImageWidth", info.Width)
                                                    jsonElement.addProperty("largeImageHeight", info.Height)
                                                }

                                                3 -> {
                                                    jsonElement.addProperty(
                                                        "thumbImageUUID",
                                                        imageElem.UUID
                                                    )
                                                    jsonElement.addProperty("thumbImageUrl", info.URL)
                                                    jsonElement.addProperty("thumbImageFileSize", info.Size)
                                                    jsonElement.addProperty("thumbImageWidth", info.Width)
                                                    jsonElement.addProperty(
                                                        "thumbImageHeight",
                                                        info.Height
                                                    )
                                                }
                                            }
                                        }
                                    }
                                    // An image element is added even when ImageInfoArray is null,
                                    // and it is then built from an empty JSON object.
                                    msgElems.add(
                                        GsonUtil.JsonObjectToBean(
                                            jsonElement,
                                            ImageElement::class.java
                                        )
                                    )
                                    }
                                }
                            }
                        }
            /**
             * 语音消息
             */
                    "TIMSoundElem" -> {
                        imMessageRoot.msgBody?.let {
                            it.first()?.let { body ->
                                body.MsgContent?.let {
                                    val soundElem = GsonUtil.JsonObjectToBean<SoundMsgContent>(
                                        GsonUtil.getRootJsonObject(
                                            it
                                        ), SoundMsgContent::class.java
                                    )
                                    // The content's fields are renamed on the way in: Second
                                    // becomes soundDuration and Url becomes soundDownloadUrl.
                                    val jsonElement = JsonObject()
                                    jsonElement.addProperty("soundUUID", soundElem.UUID)
                                    jsonElement.addProperty("soundFileSize", soundElem.Size)
                                    jsonElement.addProperty("soundDuration", soundElem.Second)
                                    jsonElement.addProperty("soundDownloadUrl", soundElem.Url)
                                    msgElems.add(
                                        GsonUtil.JsonObjectToBean(
                                            jsonElement,
                                            SoundElement::class.java
                                        )
                                    )
                                }
                            }
                        }
                    }
                }

            /**
             * 设置公共属性
             */
            var fromObject = JsonObject()
            fromObject.addProperty("nickName", imMessageRoot?.from?.nickname)
            // A missing sequence becomes 0.
            fromObject.addProperty("seq", (imMessageRoot?.msgSeq?: 0))
            fromObject.addProperty("faceUrl", imMessageRoot?.from?.avatar)
            // The record time is treated as milliseconds and divided down to seconds, for example
            // 1700000000123 becomes 1700000000. A missing time gives 0.
            fromObject.addProperty("serverTime", (imMessageRoot?.getMsgData()?.time?: 0)/1000)
            // A null id becomes the string "null" through Kotlin's toString on a nullable value,
            // and the same holds for the sender id below.
            fromObject.addProperty("msgID", imMessageRoot?.id.toString())
            fromObject.addProperty("senderUserID", imMessageRoot?.from?.memberAccountId.toString())
            /**
             * 将基础类放入Message实体类
             */
            val message = GsonUtil.JsonObjectToBean(fromObject, Message::class.java)
            // The sender id is written directly onto the Message as well, with the same string
            // that was placed in the JSON.
            message.senderUserID = imMessageRoot?.from?.memberAccountId.toString()
            // The element list holds zero or one elements, depending on the branch taken above.
            message.messageBaseElements = msgElems
            // The finished Message only reaches the caller wrapped inside the V2TIMMessage
            // returned by setVal.
            return setVal(V2TIMMessage::class.java,message)
        }
    }
}
