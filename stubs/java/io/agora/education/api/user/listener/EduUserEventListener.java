// Stand-in for Agora's EduSDK: changes made by others to the local user's stream.
package io.agora.education.api.user.listener;

import io.agora.education.api.stream.data.EduStreamEvent;
import io.agora.education.api.stream.data.EduStreamStateChangeType;

public interface EduUserEventListener {
    void onLocalStreamAdded(EduStreamEvent streamEvent);

    void onLocalStreamUpdated(EduStreamEvent streamEvent, EduStreamStateChangeType type);
}
