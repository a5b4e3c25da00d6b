package io.agora.education.api.board.data

/**
 * board room information
 * board ID
 * board token
 */
data class EduBoardInfo(val boardId: String, val boardToken: String)
