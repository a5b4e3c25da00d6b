package com.torrenix.doctor2.module.work.ui.conversation.model

/**
 * @ClassName RequirementContent
 * Description requirement的content数据封装
 */
data class RequirementContent(val frequency: String,
                              val onceQuantity: Int,
                              val onceUnit: String,
                              val requirement: String,
                              val userTime: Int,
                              val userTimeUnit: String
)
