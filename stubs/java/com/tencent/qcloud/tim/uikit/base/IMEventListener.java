// Stand-in for TUIKit: IM events as TUIKit passes them on.
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

public abstract class IMEventListener {
    public void onForceOffline() {
    }

    public void onUserSigExpired() {
    }

    public void onConnected() {
    }

    public void onDisconnected(int code, String desc) {
    }

    public void onNewMessages(List<V2TIMMessage> msgs) {
    }
}
