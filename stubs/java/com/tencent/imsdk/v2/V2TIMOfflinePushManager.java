// Stand-in for Tencent IM SDK: offline push state; there is no push service here, so both calls just succeed.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushManager {
    private V2TIMOfflinePushConfig config;

    /** Keeps the token config; null callback allowed. */
    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        this.config = config;
        V2TIMManager.ok(callback);
    }

    public void doForeground(V2TIMCallback callback) {
        V2TIMManager.ok(callback);
    }

    public void doBackground(int unreadCount, V2TIMCallback callback) {
        V2TIMManager.ok(callback);
    }
}
