package io.agora.education.api.board.data

/**
 * Whiteboard room properties
 */
data class EduBoardRoom(val boardFollow: Boolean, val boardOperators: List<EduBoardOperator>)
