// Stand-in for the TRTC SDK: enterRoom checks the parameters and answers onEnterRoom, then reports network quality (unknown, 0) every 2 s until exitRoom answers onExitRoom; remoteUser plays the other party; no media flows here.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;

public class TRTCCloud {
    private static TRTCCloud instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams room;
    private final Runnable quality = new Runnable() {
        @Override
        public void run() {
            if (room == null) return;
            if (listener != null) listener.onNetworkQuality(new TRTCCloudDef.TRTCQuality(room.userId, 0), new ArrayList<>());
            main.postDelayed(this, 2000);
        }
    };

    /**
     * The context is ignored here, unlike the SDK, which uses it to set up the shared instance.
     */
    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) instance = new TRTCCloud();
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        if (instance != null) {
            instance.main.removeCallbacksAndMessages(null);
            instance.room = null;
            instance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        boolean valid = params != null && params.sdkAppId > 0 && !TextUtils.isEmpty(params.userId) && !TextUtils.isEmpty(params.userSig)
                && (params.roomId > 0 || !TextUtils.isEmpty(params.strRoomId));
        room = valid ? params : null;
        main.post(() -> {
            if (listener != null) listener.onEnterRoom(valid ? SystemClock.elapsedRealtime() - start : -3316);
            if (valid) main.postDelayed(quality, 2000);
        });
    }

    public void exitRoom() {
        boolean wasIn = room != null;
        room = null;
        main.removeCallbacks(quality);
        if (wasIn) main.post(() -> { if (listener != null) listener.onExitRoom(0); });
    }

    /** The other party's phone enters the room with its camera on, or leaves it; heard only while in the room. */
    public void remoteUser(String userId, boolean enters) {
        main.post(() -> {
            if (room == null || listener == null) return;
            if (enters) listener.onRemoteUserEnterRoom(userId);
            listener.onUserVideoAvailable(userId, enters);
            if (!enters) listener.onRemoteUserLeaveRoom(userId, 0);
        });
    }

    public void setRemoteViewFillMode(String userId, int mode) {}

    /**
     * Draws nothing, unlike the SDK, which plays the remote user's video in the given view;
     * setting the fill mode and stopping the view do nothing here either.
     */
    public void startRemoteView(String userId, TXCloudVideoView view) {}

    public void stopRemoteView(String userId) {}
}
