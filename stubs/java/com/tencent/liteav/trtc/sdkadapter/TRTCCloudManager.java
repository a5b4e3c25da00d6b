// Stand-in for the TRTC demo's sdkadapter: enter/exit go to TRTCCloud; camera side and hands-free are kept; there is no camera or microphone here, so preview and audio calls do nothing.
package com.tencent.liteav.trtc.sdkadapter;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

public class TRTCCloudManager {
    public boolean mIsAudioHandFreeMode = true;
    private final TRTCCloud cloud;
    private final TRTCCloudDef.TRTCParams params;
    private final int appScene;
    private boolean frontCamera = true;

    public TRTCCloudManager(Context context, TRTCCloud cloud, TRTCCloudDef.TRTCParams params, int appScene) {
        this.cloud = cloud;
        this.params = params;
        this.appScene = appScene;
    }

    public boolean isFontCamera() { return frontCamera; }

    public void switchCamera() { frontCamera = !frontCamera; }

    public void enableAudioHandFree(boolean enable) { mIsAudioHandFreeMode = enable; }

    public void setLocalPreviewView(TXCloudVideoView view) {}

    public void startLocalPreview() {}

    public void stopLocalPreview() {}

    public void startLocalAudio() {}

    public void setSystemVolumeType(int type) {}

    public void enterRoom() { cloud.enterRoom(params, appScene); }

    public void exitRoom() { cloud.exitRoom(); }

    public void destroy() {}
}
