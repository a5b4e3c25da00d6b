/*
 * Fans out TRTC room callbacks: the shared instance receives each overridden callback and passes
 * it on to every registered listener in the order they were added. Listeners live in a
 * CopyOnWriteArrayList, so a listener may add or replace listeners during a callback without
 * breaking the loop, which keeps seeing the list as it was. addListener ignores null and
 * duplicates; setListener clears the list and then adds the given listener unless it is null.
 * Callbacks not overridden here reach only TRTCCloudListener's own method, not the registered
 * listeners.
 */
package rtc;

import android.os.Bundle;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one listener given to TRTCCloud: hands every room callback on to each added listener, in the
 * order added. setListener replaces them all (null clears).
 */
public class TrtcListenerHub extends TRTCCloudListener {
    /**
     * Created when the class loads; getInstance returns this same object on every call.
     */
    private static final TrtcListenerHub INSTANCE = new TrtcListenerHub();
    /**
     * Each add or clear copies the backing array, which suits a list that changes rarely and is
     * read on every callback.
     */
    private final List<TRTCCloudListener> listeners = new CopyOnWriteArrayList<>();

    public static TrtcListenerHub getInstance() {
        return INSTANCE;
    }

    public void addListener(TRTCCloudListener listener) {
        // contains uses equals, so a listener equal to one already added is skipped and called
        // once per event.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void setListener(TRTCCloudListener listener) {
        listeners.clear();
        addListener(listener);
    }

    /**
     * Each override loops over a snapshot of the list; an exception from one listener stops
     * delivery to the listeners after it.
     */
    @Override public void onEnterRoom(long result) { for (TRTCCloudListener l : listeners) l.onEnterRoom(result); }
    @Override public void onExitRoom(int reason) { for (TRTCCloudListener l : listeners) l.onExitRoom(reason); }
    @Override public void onError(int errCode, String errMsg, Bundle extraInfo) { for (TRTCCloudListener l : listeners) l.onError(errCode, errMsg, extraInfo); }
    @Override public void onRemoteUserEnterRoom(String userId) { for (TRTCCloudListener l : listeners) l.onRemoteUserEnterRoom(userId); }
    @Override public void onRemoteUserLeaveRoom(String userId, int reason) { for (TRTCCloudListener l : listeners) l.onRemoteUserLeaveRoom(userId, reason); }
    @Override public void onUserVideoAvailable(String userId, boolean available) { for (TRTCCloudListener l : listeners) l.onUserVideoAvailable(userId, available); }
    @Override public void onUserSubStreamAvailable(String userId, boolean available) { for (TRTCCloudListener l : listeners) l.onUserSubStreamAvailable(userId, available); }
    @Override public void onUserAudioAvailable(String userId, boolean available) { for (TRTCCloudListener l : listeners) l.onUserAudioAvailable(userId, available); }
    @Override public void onFirstVideoFrame(String userId, int streamType, int width, int height) { for (TRTCCloudListener l : listeners) l.onFirstVideoFrame(userId, streamType, width, height); }
    @Override public void onNetworkQuality(TRTCCloudDef.TRTCQuality local, ArrayList<TRTCCloudDef.TRTCQuality> remote) { for (TRTCCloudListener l : listeners) l.onNetworkQuality(local, remote); }
    @Override public void onStatistics(TRTCStatistics statistics) { for (TRTCCloudListener l : listeners) l.onStatistics(statistics); }
    @Override public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumes, int totalVolume) { for (TRTCCloudListener l : listeners) l.onUserVoiceVolume(volumes, totalVolume); }
    @Override public void onAudioEffectFinished(int effectId, int code) { for (TRTCCloudListener l : listeners) l.onAudioEffectFinished(effectId, code); }
    @Override public void onConnectOtherRoom(String userId, int errCode, String errMsg) { for (TRTCCloudListener l : listeners) l.onConnectOtherRoom(userId, errCode, errMsg); }
    @Override public void onDisConnectOtherRoom(int errCode, String errMsg) { for (TRTCCloudListener l : listeners) l.onDisConnectOtherRoom(errCode, errMsg); }
    /**
     * The byte arrays are passed on as the same objects, so a listener that changes one changes it
     * for the listeners after it.
     */
    @Override public void onRecvCustomCmdMsg(String userId, int cmdId, int seq, byte[] message) { for (TRTCCloudListener l : listeners) l.onRecvCustomCmdMsg(userId, cmdId, seq, message); }
    @Override public void onRecvSEIMsg(String userId, byte[] data) { for (TRTCCloudListener l : listeners) l.onRecvSEIMsg(userId, data); }
}
