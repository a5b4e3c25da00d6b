package io.agora.education.classroom.bean.msg

import com.google.gson.Gson
import io.agora.education.classroom.bean.JsonBean

/** A message sent to this user alone: cmd says what data holds (1: a co-video reply). */
class PeerMsg(@JvmField val cmd: Int, private val data: Any?) : JsonBean() {
    fun <T> getMsg(classOfT: Class<T>): T = Gson().run { fromJson(toJson(data), classOfT) }

    /** A reply to a co-video request; type 2 rejected, 4 accepted, 5 aborted. */
    class CoVideoMsg(@JvmField val type: Int)
}
