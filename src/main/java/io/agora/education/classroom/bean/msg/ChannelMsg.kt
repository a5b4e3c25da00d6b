package io.agora.education.classroom.bean.msg

/** Messages of the classroom channel. */
class ChannelMsg {
    /** A chat line: who sent it, its text, and whether this user sent it. */
    class ChatMsg(val userName: String?, val message: String, val isMe: Boolean)
}
