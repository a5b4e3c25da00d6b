package com.torrenix.doctor.module.chat

import com.torrenix.doctor2.module.work.ui.conversation.model.IMPrescriptionCard
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup

/**
 * 处方卡片
 */
object CustomPrescriptionCardTIMUIController {
    /**
     * 自定义消息View
     */
    fun onDraw(parent: ICustomMessageViewGroup, data: IMPrescriptionCard?) {
    }
}
