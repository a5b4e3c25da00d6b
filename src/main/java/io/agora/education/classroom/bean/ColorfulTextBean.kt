package io.agora.education.classroom.bean

/** A highlighted range of a text: start inclusive, end exclusive. */
class ColorfulTextBean(val startIndex: Int, val endIndex: Int)
