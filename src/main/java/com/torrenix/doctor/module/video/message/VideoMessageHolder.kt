/*
 * Passes each custom chat message on the video screen to the base holder first. For "RTC" messages
 * it then stops early unless the content has an "action" entry.
 */
package com.torrenix.doctor.module.video.message

import com.torrenix.doctor.module.chat.bean.NewCustomModel
import com.torrenix.doctor.module.video.VideoActivity
import com.torrenix.doctor2.module.work.ui.conversation.message.BaseMessageHolder

class VideoMessageHolder(val videoActivity: VideoActivity) : BaseMessageHolder(videoActivity) {
    /**
     * 自定义消息处理
     */
    override fun onNewCustomModel(customModel: NewCustomModel) {
        super.onNewCustomModel(customModel)

        if (customModel.type == "RTC") {
            // The `!= true` test also returns when content is null.
            if (customModel.content?.has("action") != true) {
                return
            }

            val action = customModel.content?.get("action")?.asInt
        }
    }
}
