package com.torrenix.im.manager;

import android.util.Log;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;

/** Hands the push token from JPush to the IM SDK, so IM messages reach the phone while offline. */
public final class IMManager {

    private static final IMManager INSTANCE = new IMManager();
    private String token;

    private IMManager() {
    }

    public static IMManager getInstance() {
        return INSTANCE;
    }

    public void onRegister(String token) {
        this.token = token;
    }

    public boolean isLoggedIn() {
        return V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED;
    }

    /** Registers the last token with IM offline push (business id 0: the account's default). */
    public void syncToken() {
        if (token == null) {
            return;
        }
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(new V2TIMOfflinePushConfig(0, token), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.d("IMManager", "push token synced");
            }

            @Override
            public void onError(int code, String desc) {
                Log.w("IMManager", "push token sync failed " + code + " " + desc);
            }
        });
    }
}
