/*
 * Pairs a stream with the room it belongs to. The teacher list adapter reads the publisher and
 * mute flags from the stream and asks the room's local user to render it. Both fields can be
 * replaced through setters.
 */
package io.agora.education.classroom.bean;

import io.agora.education.api.room.EduRoom;
import io.agora.education.api.stream.data.EduStreamInfo;

import java.io.Serializable;

public class ClassRoomTeacherBean implements Serializable {

    EduRoom room;
    EduStreamInfo streamInfo;

    public ClassRoomTeacherBean(EduStreamInfo streamInfo, EduRoom room) {
        this.streamInfo = streamInfo;
        this.room = room;
    }

    public EduRoom getRoom() {
        return room;
    }

    public EduStreamInfo getStreamInfo() {
        return streamInfo;
    }

    public void setRoom(EduRoom room) {
        this.room = room;
    }

    public void setStreamInfo(EduStreamInfo streamInfo) {
        this.streamInfo = streamInfo;
    }

}
