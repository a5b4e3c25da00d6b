/*
 * Kotlin shortcuts to JsonUtils; fromJson answers null for null, empty or malformed text.
 */
package json

import com.google.gson.JsonArray

fun <T> String?.fromJson(clazz: Class<T>): T? = JsonUtils.fromJson(this, clazz)

fun toJsonArray(obj: Any?): JsonArray = JsonUtils.toJsonArray(obj)

fun <T> fromJsonArray(array: JsonArray, clazz: Class<T>): List<T> = array.map { JsonUtils.gson.fromJson(it, clazz) }
