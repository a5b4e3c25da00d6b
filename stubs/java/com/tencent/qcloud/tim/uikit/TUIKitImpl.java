// Stand-in for TUIKit: keeps the app context and turns IM SDK events into IMEventListener calls.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUIKitImpl {
    private static Context appContext;
    private static final List<IMEventListener> LISTENERS = new CopyOnWriteArrayList<>();

    private static final V2TIMSDKListener SDK_LISTENER = new V2TIMSDKListener() {
        @Override
        public void onConnectSuccess() {
            for (IMEventListener l : LISTENERS) l.onConnected();
        }

        @Override
        public void onConnectFailed(int code, String error) {
            for (IMEventListener l : LISTENERS) l.onDisconnected(code, error);
        }

        @Override
        public void onKickedOffline() {
            for (IMEventListener l : LISTENERS) l.onForceOffline();
        }

        @Override
        public void onUserSigExpired() {
            for (IMEventListener l : LISTENERS) l.onUserSigExpired();
        }
    };

    private static final V2TIMAdvancedMsgListener MSG_LISTENER = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            for (IMEventListener l : LISTENERS) l.onNewMessages(Collections.singletonList(msg));
        }
    };

    /**
     * configs is not read and initSDK gets a null config here, whereas TUIKit builds its SDK setup
     * from these configs.
     */
    public static void init(Context context, int sdkAppID, TUIKitConfigs configs) {
        appContext = context.getApplicationContext();
        V2TIMManager.getInstance().addIMSDKListener(SDK_LISTENER);
        V2TIMManager.getMessageManager().addAdvancedMsgListener(MSG_LISTENER);
        V2TIMManager.getInstance().initSDK(context, sdkAppID, null);
    }

    public static void addIMEventListener(IMEventListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }
}
