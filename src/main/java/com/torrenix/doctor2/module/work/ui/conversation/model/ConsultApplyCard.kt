/*
 * Carries one consult application card; every field is a nullable string defaulting to empty.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

data class ConsultApplyCard(
	var type: String? = "",
	var inquiryId: String? = "", // 申请消息id
	var medicalOrderId: String? = "", // 支付单号
	var price: String? = "", // 价格
	var doctorName: String? = "" // 患者doctor_name
)
