package com.tencent.qcloud.tim.uikit.modules.chat.base

/**
 * 咨询单信息
 */
class MedicalOrderId(val medical_order_id: Long)
