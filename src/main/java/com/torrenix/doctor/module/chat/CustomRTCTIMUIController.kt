/*
 * Renders a video call record in a chat message by inflating a small layout, writing the call's
 * formatted duration into it and adding it as wrap-content message content.
 */
package com.torrenix.doctor.module.chat

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.work.ui.conversation.model.RoomRtcModel
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder

/**
 * 视频通话卡片
 *
 */
object CustomRTCTIMUIController {
    private val TAG = CustomRTCTIMUIController::class.java.simpleName

    /**
     * 自定义消息View
     */
    fun onDraw(parent: ICustomMessageViewGroup, model: RoomRtcModel?) {
        // The context comes from the holder's item view, so the holder must be a
        // MessageCustomHolder or the cast throws.
        val context = (parent as MessageCustomHolder).itemView.context
        val convertView = LayoutInflater.from(context).inflate(R.layout.im_custom_video_layout, null)
        // With a null model the duration text is set to null.
        convertView.findViewById<TextView>(R.id.tvVideoDuration).text = model?.getFormatDuration()
        val layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        convertView.layoutParams = layoutParams
        parent.addMessageContentView(convertView)
    }
}
