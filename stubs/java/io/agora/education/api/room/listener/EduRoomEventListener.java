// Stand-in for Agora's EduSDK: what happens in a classroom (users, streams, state, chat).
package io.agora.education.api.room.listener;

import io.agora.education.api.message.EduMsg;
import io.agora.education.api.room.EduRoom;
import io.agora.education.api.room.data.EduRoomChangeType;
import io.agora.education.api.stream.data.EduStreamEvent;
import io.agora.education.api.stream.data.EduStreamInfo;
import io.agora.education.api.stream.data.EduStreamStateChangeType;
import io.agora.education.api.user.data.EduUserEvent;
import io.agora.education.api.user.data.EduUserInfo;

import java.util.List;
import java.util.Map;

public interface EduRoomEventListener {
    void onRemoteUsersInitialized(List<? extends EduUserInfo> users, EduRoom classRoom);

    void onRemoteUsersJoined(List<? extends EduUserInfo> users, EduRoom classRoom);

    void onRemoteUserLeft(EduUserEvent userEvent, EduRoom classRoom);

    void onRemoteStreamsInitialized(List<? extends EduStreamInfo> streams, EduRoom classRoom);

    void onRemoteStreamsAdded(List<EduStreamEvent> streamEvents, EduRoom classRoom);

    void onRemoteStreamUpdated(EduStreamEvent streamEvent, EduStreamStateChangeType type, EduRoom classRoom);

    void onRemoteStreamsRemoved(List<EduStreamEvent> streamEvents, EduRoom classRoom);

    void onRoomStatusChanged(EduRoomChangeType type, EduUserInfo operatorUser, EduRoom classRoom);

    void onRoomPropertyChanged(EduRoom classRoom, Map<String, Object> cause);

    void onRoomChatMessageReceived(EduMsg chatMsg, EduRoom classRoom);
}
