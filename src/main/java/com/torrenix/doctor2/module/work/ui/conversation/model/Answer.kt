/*
 * Answer content, id and score, all nullable, defaulting to empty or zero.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

data class Answer(
    var answerContent: String? = "",
    var answerId: Int? = 0,
    var score: Int? = 0

)
