// Stand-in for the TRTC demo's sdkadapter: the room callbacks the app's call screen implements.
package com.tencent.liteav.trtc.sdkadapter;

import android.os.Bundle;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

public interface TRTCCloudManagerListener {
    void onEnterRoom(long elapsed);
    void onExitRoom(int reason);
    void onError(int errCode, String errMsg, Bundle extraInfo);
    void onUserEnter(String userId);
    void onUserExit(String userId, int reason);
    void onUserVideoAvailable(String userId, boolean available);
    void onUserSubStreamAvailable(String userId, boolean available);
    void onUserAudioAvailable(String userId, boolean available);
    void onFirstVideoFrame(String userId, int streamType, int width, int height);
    void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality);
    void onStatistics(TRTCStatistics statistics);
    void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume);
    void onAudioEffectFinished(int effectId, int code);
    void onConnectOtherRoom(String userId, int errCode, String errMsg);
    void onDisConnectOtherRoom(int errCode, String errMsg);
    void onRecvCustomCmdMsg(String userId, int cmdId, int seq, byte[] message);
    void onRecvSEIMsg(String userId, byte[] data);
}
