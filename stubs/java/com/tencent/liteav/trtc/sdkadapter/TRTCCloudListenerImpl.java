// Stand-in for the TRTC demo's sdkadapter: forwards the SDK's callbacks to a TRTCCloudManagerListener (remote enter/leave as onUserEnter/onUserExit).
package com.tencent.liteav.trtc.sdkadapter;

import android.os.Bundle;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

public class TRTCCloudListenerImpl extends TRTCCloudListener {
    private final TRTCCloudManagerListener l;

    public TRTCCloudListenerImpl(TRTCCloudManagerListener listener) {
        l = listener;
    }

    @Override public void onEnterRoom(long result) { l.onEnterRoom(result); }
    @Override public void onExitRoom(int reason) { l.onExitRoom(reason); }
    @Override public void onError(int errCode, String errMsg, Bundle extraInfo) { l.onError(errCode, errMsg, extraInfo); }
    @Override public void onRemoteUserEnterRoom(String userId) { l.onUserEnter(userId); }
    @Override public void onRemoteUserLeaveRoom(String userId, int reason) { l.onUserExit(userId, reason); }
    @Override public void onUserVideoAvailable(String userId, boolean available) { l.onUserVideoAvailable(userId, available); }
    @Override public void onUserSubStreamAvailable(String userId, boolean available) { l.onUserSubStreamAvailable(userId, available); }
    @Override public void onUserAudioAvailable(String userId, boolean available) { l.onUserAudioAvailable(userId, available); }
    @Override public void onFirstVideoFrame(String userId, int streamType, int width, int height) { l.onFirstVideoFrame(userId, streamType, width, height); }
    @Override public void onNetworkQuality(TRTCCloudDef.TRTCQuality local, ArrayList<TRTCCloudDef.TRTCQuality> remote) { l.onNetworkQuality(local, remote); }
    @Override public void onStatistics(TRTCStatistics statistics) { l.onStatistics(statistics); }
    @Override public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumes, int total) { l.onUserVoiceVolume(volumes, total); }
    @Override public void onAudioEffectFinished(int effectId, int code) { l.onAudioEffectFinished(effectId, code); }
    @Override public void onConnectOtherRoom(String userId, int errCode, String errMsg) { l.onConnectOtherRoom(userId, errCode, errMsg); }
    @Override public void onDisConnectOtherRoom(int errCode, String errMsg) { l.onDisConnectOtherRoom(errCode, errMsg); }
    @Override public void onRecvCustomCmdMsg(String userId, int cmdId, int seq, byte[] message) { l.onRecvCustomCmdMsg(userId, cmdId, seq, message); }
    @Override public void onRecvSEIMsg(String userId, byte[] data) { l.onRecvSEIMsg(userId, data); }
}
