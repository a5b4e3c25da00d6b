package com.torrenix.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

/** Where JPush alias results end up: each one is logged with its alias and error code. */
public final class AliasManager {

    private static final AliasManager INSTANCE = new AliasManager();

    private AliasManager() {
    }

    public static AliasManager getInstance() {
        return INSTANCE;
    }

    public void handleAliasResult(Context context, JPushMessage message) {
        int code = message == null ? -1 : message.getErrorCode();
        Log.println(code == 0 ? Log.DEBUG : Log.WARN, "AliasManager",
                "alias=" + (message == null ? null : message.getAlias()) + " errorCode=" + code);
    }
}
