/*
 * Pairs a nullable type string with a Gson JSON content object, and lists the type values INQUIRY,
 * DRAFT_READY and RTC.
 */
package com.torrenix.doctor.module.chat.bean

import com.google.gson.JsonObject

data class NewCustomModel (val type: String?, val content: JsonObject?){
    object TYPE {
        /**
         * 问诊消息
         */
        const val INQUIRY = "INQUIRY"

        /**
         * 生成问诊草稿通知
         */
        const val DRAFT_READY = "DRAFT_READY"

        /**
         * RTC音视频邀请通知
         */
        const val RTC = "RTC"
    }

}
