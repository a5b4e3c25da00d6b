/*
 * Gson deserializer that reads any JSON value into a String field rather than failing on a type
 * mismatch.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class Json2StringSerialize : JsonDeserializer<String?> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): String {
        return try {
            json?.asString ?: ""
        } catch (e: Exception) {
            // Objects have no single string value, so asString throws and the element is kept as
            // its JSON text: {"a":1} becomes the string {"a":1}.
            json.toString()
        }
    }
}
