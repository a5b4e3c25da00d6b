/*
 * Gson helpers share one lazily built default Gson. They cover parsing strings and arrays into a
 * class, serializing any object, and converting values to a JsonObject.
 */
package com.torrenix.doctor2.utils.ext

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Gson扩展
 */
private val exposeGson: Gson by lazy { GsonBuilder().create() }

fun <T> String.fromJson3(clazz: Class<T>): T = exposeGson.fromJson(this, clazz)

fun <T> JsonArray.fromJsonArray(clazz: Class<T>): List<T> {
    val list: MutableList<T> = ArrayList()
    // Elements are parsed one at a time, so an empty array gives an empty list.
    this.forEach { list.add(exposeGson.fromJson<T>(it, clazz))  }
    return list
}

fun <T> String.parseJsonArray(clazz: Class<T>): List<T> {
    // asJsonArray throws IllegalStateException if the parsed text is not an array.
    val jsonArray = JsonParser.parseString(this).asJsonArray
    return jsonArray.fromJsonArray(clazz)
}

fun Any.toJson2(): String = exposeGson.toJson(this)

/**
 * A String is parsed, a JsonObject is returned as is, and anything else is serialized and
 * reparsed. For example, an object with a = 1 becomes {"a":1}.
 */
fun Any.toJsonObject(): JsonObject = when (this) {
    is String -> this.fromJson3(JsonObject::class.java)
    is JsonObject -> this
    else -> this.toJson2().fromJson3(JsonObject::class.java)
}
