/*
 * Holds a question's id, full and short text, and its Answer list; every field is nullable but
 * defaults to non-null.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

data class QuestionAnswerBean(
    var answerList: List<Answer>? = emptyList(),
    var questionContent: String? = "",
    var questionId: Int? = 0,
    var shortContent: String? = ""
)
