/*
 * Gson deserializer that builds a JsonMap by copying each top-level key of a JSON object, with its
 * raw JsonElement value, into the map's values.
 */
package com.torrenix.component.commonComponent.page.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import network.json.JsonMap

class DataModelAdapter : JsonDeserializer<JsonMap> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): JsonMap {
        val result = JsonMap()
        // Null or non-object input, such as an array or primitive, yields an empty JsonMap.
        if (json != null && json.isJsonObject) {
            val jsonDataObj = json.asJsonObject
            jsonDataObj.keySet().forEach {
                result.values[it] = jsonDataObj.get(it)
            }
        }

        return result
    }
}
