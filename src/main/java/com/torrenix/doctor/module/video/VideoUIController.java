/*
 * Runs a TRTC video call for a small video window. initTRTCSDK creates the shared TRTCCloud and a
 * TRTCCloudManager, then adds this object to TrtcListenerHub and makes the hub the SDK listener,
 * so SDK callbacks reach the overridden methods below. initTRTCSDK must run before any call that
 * uses the manager, and setVideoLayout must run before the grid preview methods. enterRoom joins
 * only once until exitRoom is called. exitRoom stops the preview, destroys the manager, clears the
 * hub listener, notifies VideoMSGController and destroys the shared SDK instance, so a new session
 * needs initTRTCSDK again. Remote video goes to the float view or a grid view, depending on the
 * mode.
 */
package com.torrenix.doctor.module.video;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.torrenix.doctor.app.BaseApp;
import com.torrenix.library.utils.log.Logger;
import com.tencent.liteav.trtc.sdkadapter.TRTCCloudListenerImpl;
import com.tencent.liteav.trtc.sdkadapter.TRTCCloudManager;
import com.tencent.liteav.trtc.sdkadapter.TRTCCloudManagerListener;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import rtc.TrtcListenerHub;

/**
 * 视频小窗 UI 控制逻辑
 */
public class VideoUIController extends TRTCCloudListener {
    private final Context     mContext;

    private static final String TAG = VideoUIController.class.getSimpleName();
    private TRTCCloudDef.TRTCParams mTRTCParams;
    private TRTCCloud mTRTCCloud;               // SDK 对象
    private TRTCCloudManager mTRTCCloudManager; // SDK Manager 对象
    private VideoLayoutController mVideoLayoutController;   // 视频显示layout控制器
    /**
     * Passed to setSystemVolumeType on every enterRoom; nothing in this class changes it from 0.
     */
    private int mVolumeType = 0;

    public static final int MODE_FLOAT = 1;  // 浮动窗口模式
    public static final int MODE_GRID  = 2;  // 九宫格模式

    private TXCloudVideoView mFloatRemoteView;

    /**
     * Only MODE_FLOAT selects the float view; the default 0, MODE_GRID or any other value takes
     * the grid path in onUserVideoAvailable.
     */
    private int     mMode;
    /**
     * The remote user whose video is started or stopped; setRemoteId sets it, and each
     * onUserVideoAvailable callback overwrites it with the reporting user.
     */
    private String remoteId;
    /**
     * Grid view for remote video; it is allocated the first time it is needed and then reused for
     * every later remote user.
     */
    private TXCloudVideoView smallRemoteView;
    /**
     * Set when enterRoom sends the join request, before onEnterRoom reports the outcome, and
     * cleared only by exitRoom.
     */
    private boolean isEnterRoom;

    public void setMode(int mMode) {
        this.mMode = mMode;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public VideoUIController(Context context) {
        mContext = context;
    }


    /**
     * Wraps the manager listener and adds it to the shared hub, so it receives the same SDK
     * callbacks as this controller.
     */
    public void setTRTCListener(TRTCCloudManagerListener trtcListener) {
        TrtcListenerHub.getInstance().addListener(new TRTCCloudListenerImpl(trtcListener));
    }

    public void initTRTCSDK(TRTCCloudDef.TRTCParams trtcParams) {
        mTRTCParams = trtcParams;
        mTRTCCloud = TRTCCloud.sharedInstance(BaseApp.getContext());
        TrtcListenerHub.getInstance().addListener(this);
        mTRTCCloud.setListener(TrtcListenerHub.getInstance());
        mTRTCCloudManager = new TRTCCloudManager(mContext, mTRTCCloud, getTRTCParams(), 0x00);
    }

    public void setFloatRemoteView(com.tencent.rtmp.ui.TXCloudVideoView remoteView) {
        mFloatRemoteView = remoteView;
    }



    /**
     * Stopping first lets a running preview move onto the new view; audio capture starts together
     * with the video preview.
     */
    public void startFloatLocalPreview(TXCloudVideoView localVideoView) {
        mTRTCCloudManager.stopLocalPreview();
        mTRTCCloudManager.setLocalPreviewView(localVideoView);
        mTRTCCloudManager.startLocalPreview();
        mTRTCCloudManager.startLocalAudio();
    }

    public void startLocalPreview() {
        mTRTCCloudManager.stopLocalPreview();
        final TRTCCloudDef.TRTCParams trtcParams = getTRTCParams();
        // The local camera is keyed by the own userId with stream 0, while the remote grid view
        // uses stream 1; an existing view is reused before a new one is allocated, which needs
        // setVideoLayout to have been called.
        TXCloudVideoView localVideoView = mVideoLayoutController.findCloudViewView(trtcParams.userId, 0);
        if (localVideoView == null) {
            localVideoView = mVideoLayoutController.allocCloudVideoView(trtcParams.userId, 0);
        }
        mTRTCCloudManager.setLocalPreviewView(localVideoView);
        mTRTCCloudManager.startLocalPreview();
        mTRTCCloudManager.startLocalAudio();
    }


    public void stopLocalPreview() {
        mTRTCCloudManager.stopLocalPreview();
        // 将对应图层的视频回收
        mVideoLayoutController.recyclerCloudViewView(mTRTCParams.userId, 0);
    }

    public void enableAudioHandFree(boolean enable) {
            mTRTCCloudManager.enableAudioHandFree(enable);
    }

    public boolean isEnableAudioHandFree() {
        return mTRTCCloudManager.mIsAudioHandFreeMode;
    }

    public void switchCamera() {
        mTRTCCloudManager.switchCamera();
    }

    /**
     * Repeated calls return at once while a session is open; the volume type is applied before the
     * join request.
     */
    public void enterRoom() {
        if(isEnterRoom){
            return ;
        }
        mTRTCCloudManager.setSystemVolumeType(mVolumeType);
        mTRTCCloudManager.enterRoom();
        isEnterRoom=true;

    }

    public void exitRoom() {
        // Clearing the flag first lets enterRoom work again; the shared TRTCCloud is released
        // last, so initTRTCSDK must run before reuse; this path is also reached from a failed
        // onEnterRoom and from onError.
        isEnterRoom=false;
        stopLocalPreview();
        mTRTCCloudManager.exitRoom();
        if (mTRTCCloudManager != null) {
            mTRTCCloudManager.destroy();
        }
        TrtcListenerHub.getInstance().setListener(null);

        VideoMSGController.getInstance().exitRoom();

        TRTCCloud.destroySharedInstance();
    }

    @Override
    public void onEnterRoom(long result) {
        // The status is set before the result is checked, so it is set on success and failure
        // alike; a result of 0 or more is the join time in milliseconds, and a negative one tears
        // the session down.
        VideoMSGController.getInstance().setStatus(1);
        if (result >= 0) {
            Logger.getLogger(TAG).info( "加入房间成功，耗时 " + result + " 毫秒");
        } else {
            Logger.getLogger(TAG).info( "加入房间失败");
            // 进房失败
            exitRoom();
        }
    }



    @Override
    public void onError(int errorCode, String errorMsg, Bundle extraInfo) {
        // Any SDK error ends the whole session through exitRoom.
        Logger.getLogger(TAG).info("onError " + errorCode + " " + errorMsg);
        exitRoom();
    }


    @Override
    public void onExitRoom(int reason) {
        super.onExitRoom(reason);
        Logger.getLogger(TAG).info("onExitRoom " + reason);
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        super.onFirstVideoFrame(userId, streamType, width, height);
        Logger.getLogger(TAG).info("onFirstVideoFrame " + userId + "steamType=" + streamType + "width=" + width + "height=" + height);
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        super.onRemoteUserEnterRoom(userId);
        Logger.getLogger(TAG).info("onRemoteUserEnterRoom " + userId);
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        super.onRemoteUserLeaveRoom(userId, reason);
        Logger.getLogger(TAG).info("onRemoteUserLeaveRoom " + userId + " " + reason);

    }


    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        Logger.getLogger(TAG).info("onUserSubStreamAvailable " + userId + " " + available);
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        super.onUserVideoAvailable(userId, available);
        Logger.getLogger(TAG).info( "onUserVideoAvailable " + userId + " " + available);

        // The reporting user becomes remoteId before the availability check, so a user who turns
        // video off is the one stopRemoteView stops; for example, user A reporting false sets
        // remoteId to A and stops A's view.
        remoteId = userId;
        if (!available) {
            stopRemoteView();
            return;
        }

        if (mMode == MODE_FLOAT) {
            startFloatRemoteView();
        } else {
            startRemoteView();
        }
    }


    /**
     * Does nothing when no remote user is known or when no float view has been set with
     * setFloatRemoteView.
     */
    public void startFloatRemoteView() {
        if (TextUtils.isEmpty(remoteId)) {
            return;
        }

        if (mFloatRemoteView != null) {
            // 启动远程画面的解码和显示逻辑，FillMode 可以设置是否显示黑边
            mTRTCCloud.setRemoteViewFillMode(remoteId, 0);
            mTRTCCloud.startRemoteView(remoteId, mFloatRemoteView);
        }
    }

    public void startRemoteView() {
        if (TextUtils.isEmpty(remoteId)) {
            return;
        }

        // Allocated once with stream 1; a second remote user is drawn into the same view.
        if (smallRemoteView == null) {
            smallRemoteView = mVideoLayoutController.allocCloudVideoView(remoteId, 1);
        }
        if (smallRemoteView != null) {
            // 启动远程画面的解码和显示逻辑，FillMode 可以设置是否显示黑边
            mTRTCCloud.setRemoteViewFillMode(remoteId, 0);
            mTRTCCloud.startRemoteView(remoteId, smallRemoteView);
        }
    }

    /**
     * Stops decoding for the current remoteId only; the grid view stays allocated.
     */
    public void stopRemoteView() {
        if (TextUtils.isEmpty(remoteId)) {
            return;
        }
        mTRTCCloud.stopRemoteView(remoteId);
    }

    /**
     * Null until initTRTCSDK has run.
     */
    public TRTCCloudManager getTRTCCloudManager() {
        return mTRTCCloudManager;
    }

    public TRTCCloudDef.TRTCParams getTRTCParams() {
        return mTRTCParams;
    }

    public void setTRTCParams(TRTCCloudDef.TRTCParams mTRTCParams) {
        this.mTRTCParams = mTRTCParams;
    }

    public void setVideoLayout(VideoLayoutController layoutController) {
        mVideoLayoutController = layoutController;
    }
}
