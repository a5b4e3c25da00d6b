/*
 * Groups string constants for message extension types; the class itself holds no state.
 */
package com.torrenix.doctor.module.chat.bean

class MessageExtModel {
    object TYPE{

        /**
         * 问诊消息通知
         */
        const val INQUIRY_PROCESS_NOTIFY = "INQUIRY_PROCESS_NOTIFY"

        /**
         * 问诊通用消息
         */
        const val ROOM_MSG = "ROOM_MSG"
    }
}
