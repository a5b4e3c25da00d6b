// Stand-in for Agora's EduSDK: messages sent to this user.
package io.agora.education.api.manager.listener;

import io.agora.education.api.message.EduMsg;

public interface EduManagerEventListener {
    void onUserMessageReceived(EduMsg message);
}
