package io.agora.education.classroom.bean

import com.google.gson.Gson

/** Base of the messages that travel as JSON text. */
open class JsonBean {
    companion object {
        @JvmStatic
        fun <T> fromJson(json: String?, classOfT: Class<T>): T = Gson().fromJson(json, classOfT)
    }
}
