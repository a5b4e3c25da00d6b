/*
 * Describes custom message parameters, defaulting both ids to "0", type to ROOM_MSG and role to 2,
 * and nests the type constants plus a content holder that decides from its visible user types
 * whether to show.
 */
package com.torrenix.doctor.module.chat.bean

import com.google.gson.JsonObject

/**
 * custom 消息参数
 * room_id : 问诊室id
 * inquiry_id : 问诊id
 */
data class MessageCloudCustom @JvmOverloads constructor(
    var inquiry_id: String = "0",
    var room_id: String = "0",
    var type: String = "ROOM_MSG",
    var user_role: Int = 2
) {

    class Body {
        object TYPE {
            /**
             * 提醒
             */
            const val PROMPT = "prompt"

            /**
             * AI 助手
             */
            const val ASSISTANT = "assistant"

            /**
             * 互动推荐
             */
            const val HOVER = "hover"

            const val PATIENT = "patient"
        }

    }

    class MsgContent(var type: String?, var title: String?, var body: JsonObject?, val visibleUserTypeSet: List<Int>?) {

        /**
         * 可见用户类型中不含 2、4、5 时不显示；未指定时显示
         */
        fun isNeedShow(): Boolean {

            // With a null list each comparison yields null rather than false, so the result is
            // true; a list such as [1, 3] makes all three checks false and returns false, while
            // [1, 4] returns true.
            return !(this.visibleUserTypeSet?.contains(2) == false
                    && this.visibleUserTypeSet?.contains(4) == false
                    && this.visibleUserTypeSet?.contains(5) == false)
        }

        object TYPE {
            /**
             * 卡片消息
             */
            const val CARD = "card"
            /**
             * 系统通知
             */
            const val SYSTEM = "system"
            /**
             * 问诊通知
             */
            const val INQUIRY = "INQUIRY"
            /**
             * RTC连接信息通知
             */
            const val RTC = "RTC_ROOM"
        }
    }
}
