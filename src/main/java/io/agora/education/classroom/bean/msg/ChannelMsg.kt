package io.agora.education.classroom.bean.msg

/** Messages of the classroom channel. */
class ChannelMsg {
    /** A chat line: who sent it and its text. */
    class ChatMsg(val userName: String?, val message: String)
}
