/*
 * Holds a call's duration and type, returning the duration as-is or "0" only when null.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

data class RoomRtcModel(
    var duration: String? = "",
    var type: String? = "",
    var typeDesc: String? = ""
) {

    /**
     * 格式化 通话时长
     */
    fun getFormatDuration(): String {
        return duration ?: "0"
    }
}
