/*
 * Gson adapter for String fields that hold raw JSON: reading keeps any JSON value as its JSON
 * text, and writing emits the string unescaped.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.message

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 *  读取时把 Json 值原样转成字符串，写出时原样输出
 */
class KeepStringAdapter : TypeAdapter<String>() {

    override fun write(out: JsonWriter?, value: String?) {
        if (out == null) return
        out.jsonValue(value)
    }

    override fun read(reader: JsonReader?): String {
        // A JSON object {"a":1} reads as the text {"a":1}, and a JSON string "x" keeps its quotes.
        return JsonParser().parse(reader).toString()
    }
}
