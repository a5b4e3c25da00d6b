/*
 * Holds an option's text and an Int hasRisk, along with the id and text of its question.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

data class QuestionOption(
    var hasRisk: Int? = 0,
    var optionContent: String? = "",
    var questionContent: String? = "",
    var questionId: Int? = 0
)
