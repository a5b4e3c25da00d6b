// Stand-in for Tencent IM SDK: init, login state and profiles of a local IM service (no network, no native library);
// the backend stand-in imports its accounts' profiles as the app's server would.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.imsdk.manager.BaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1, V2TIM_STATUS_LOGINING = 2, V2TIM_STATUS_LOGOUT = 3;
    static final int ERR_SDK_NOT_INITIALIZED = 6013, ERR_SDK_NOT_LOGGED_IN = 6014, ERR_INVALID_PARAMETERS = 6017;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGES = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATIONS = new V2TIMConversationManager();
    private static final V2TIMOfflinePushManager OFFLINE_PUSH = new V2TIMOfflinePushManager();

    private final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    final Map<String, V2TIMUserFullInfo> profiles = new HashMap<>();
    private String loginUser;
    private int loginStatus = V2TIM_STATUS_LOGOUT;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGES;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATIONS;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return OFFLINE_PUSH;
    }

    static void ok(V2TIMCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (!sdkListeners.contains(listener)) {
            sdkListeners.add(listener);
        }
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.remove(listener);
    }

    /** The first call connects: the listeners added so far hear onConnecting and onConnectSuccess. */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        if (!BaseManager.getInstance().isInited()) {
            BaseManager.getInstance().setInited(true);
            for (V2TIMSDKListener l : sdkListeners) {
                l.onConnecting();
            }
            for (V2TIMSDKListener l : sdkListeners) {
                l.onConnectSuccess();
            }
        }
        return true;
    }

    /** Any non-empty user sig (issued by the app's backend) is accepted. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (!BaseManager.getInstance().isInited()) {
            callback.onError(ERR_SDK_NOT_INITIALIZED, "sdk not init");
        } else if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            callback.onError(ERR_INVALID_PARAMETERS, "userID or userSig is empty");
        } else {
            loginUser = userID;
            loginStatus = V2TIM_STATUS_LOGINED;
            ok(callback);
        }
    }

    /** Logging out also drops the user's conversations. */
    public void logout(V2TIMCallback callback) {
        loginUser = null;
        loginStatus = V2TIM_STATUS_LOGOUT;
        CONVERSATIONS.conversations.clear();
        ok(callback);
    }

    public String getLoginUser() {
        return loginUser;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    /** Known profiles; a user never seen gets a profile holding only the id. */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        List<V2TIMUserFullInfo> list = new ArrayList<>();
        for (String id : userIDList) {
            list.add(profile(id));
        }
        callback.onSuccess(list);
    }

    /** The app server's account import (IM's REST account_import): userID's profile holds its nick and face. */
    public static void importAccount(String userID, String nickName, String faceUrl) {
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.userID = userID;
        info.nickName = nickName;
        info.faceUrl = faceUrl;
        INSTANCE.profiles.put(userID, info);
    }

    V2TIMUserFullInfo profile(String userID) {
        V2TIMUserFullInfo info = profiles.get(userID);
        if (info == null) {
            info = new V2TIMUserFullInfo();
            info.userID = userID;
        }
        return info;
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (loginUser == null) {
            callback.onError(ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        info.userID = loginUser;
        profiles.put(loginUser, info);
        ok(callback);
    }
}
