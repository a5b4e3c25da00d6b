/*
 * Runs the doctor's side of a one-to-one video consultation, driving the real-time video SDK
 * through VideoUIController and laying out video tiles through VideoLayoutController. Setup reads
 * the patient and room parameters from VideoMSGController and initialises the SDK. After camera
 * and microphone permission is granted, the call first goes into a floating window. It then asks
 * the server for the patient's queue position and, at position zero, marks the doctor as working
 * and starts a 30-second heartbeat. The call moves between floating mode (1) and full-screen mode
 * (2) through switchView. A call timer starts when remote video appears, and event-bus codes close
 * the screen.
 */
package com.torrenix.doctor.module.video;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.view.widget.SweetAlertDialog;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.doctor.module.main.BaseSaveFinishChatActivity;
import com.torrenix.doctor.module.main.bean.DoctorServiceId;
import com.torrenix.doctor.module.main.bean.DoctorStatus;
import com.torrenix.doctor.module.main.bean.PatientInfoBean;
import com.torrenix.doctor.module.video.message.VideoMessageHolder;
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity;
import com.torrenix.doctor2.module.sharevm.ShareChatViewModel;
import com.torrenix.doctor2.permission.PermissionHelper;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.http.request.PostRequest;
import com.torrenix.library.utils.log.Logger;
import com.torrenix.permission.PermissionCallback;
import com.ruffian.library.widget.RLinearLayout;
import com.tencent.liteav.trtc.sdkadapter.TRTCCloudManagerListener;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;
import com.yhao.floatwindow.FloatActivity;
import com.yhao.floatwindow.PermissionListener;

import app.bootstrap.ActivityStack;
import app.chat.push.ImPushManager;
import app.common.AppLogger;
import app.common.EventPoster;
import http.HttpClient;

import io.dcloud.common.util.DensityUtils;
import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import jp.wasabeef.glide.transformations.BlurTransformation;

import json.JsonObjectBuilder;

/**
 * Screen reached through the router path in TAG. It also acts as the SDK listener, and most of
 * those callbacks only log.
 */
@Route(path = VideoActivity.TAG)
public class VideoActivity extends BaseSaveFinishChatActivity implements TRTCCloudManagerListener {

    /**
     * Serves as both the router path used by openVideo and the logger tag.
     */
    public static final String TAG = "/video/index";
    /**
     * Holds the video tiles; findEntity looks up a tile by user id, and the patient's tile is
     * found with patientUserId as a string.
     */
    @BindView(R.id.video_layout_controller)
    VideoLayoutController videoLayoutController;
    @BindView(R.id.tv_sound_type)
    TextView tvSoundType;
    @BindView(R.id.iv_switch_camera)
    ImageView ivSwitchCamera;
    @BindView(R.id.ll_sound_icon)
    RLinearLayout llSoundIcon;
    @BindView(R.id.iv_sound_icon)
    ImageView ivSoundIcon;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.rootView)
    View rootView;
    @BindView(R.id.ll_sound)
    LinearLayout ll_sound;
    /**
     * Subscription for the heartbeat ticker started in startHeartTime and disposed in
     * stopHeartTime.
     */
    private Disposable disposable;
    private ShareChatViewModel shareChatViewModel;
    /**
     * Subscription for the per-second call timer started in startVideoTime and disposed in
     * stopVideoTime.
     */
    private Disposable mVideoDisposable;
    /**
     * Milliseconds already elapsed, seeded from shareChatViewModel.lastRecordId; the timer divides
     * it by 1000, so 65000 makes the clock start counting from 01:05.
     */
    private long currentVideoTime = 0;
    /**
     * Created in initData; switchView, changeHandFree, setCameraLogo and the click handlers all
     * call into it.
     */
    private VideoUIController videoUIController;
    /**
     * Read once in onInitialization; its patientUserId identifies the remote user whose video
     * availability and tile this screen tracks.
     */
    private PatientInfoBean mPatientInfoBean;


    // 是否开始心跳
    private boolean mStartHeartBeat;

    /**
     * Brings this screen back to the foreground through the router; a re-launch arrives in
     * onNewIntent, which switches to full-screen mode.
     */
    public
    static void openVideo() {
        Router.getInstance().buildPostcard(TAG).navigation();
    }

    /**
     * Asks the server for the patient's queue index. Only an OK response whose data is 0 leads on
     * to updateDoctorDiagnosis; any other index, or a non-OK response, does nothing. initData
     * passes notifyMessageVO.toUser as the doctor id and fromUser as the patient id.
     */
    public
    void getPatientQueueIndex(long doctorId, long patientUserId) {
        GetRequest getRequest = HttpClient.get("/his/api/webrtc/doctor/getPatientQueueIndex");
        getRequest.params("doctorId", doctorId);
        getRequest.params("patientUserId", patientUserId);
        getRequest.tag(this).execute(new GCallback<Integer>(this, true) {
            @Override
            public
            void onGSuccess(GResponse<Integer> response) {
                if (response.isOk()) {
                    if (response.data == 0) {
                        updateDoctorDiagnosis(doctorId);
                    }
                }
            }
        });
    }

    /**
     * Picks the switch-camera icon from the current front/back state, so it is called after every
     * camera switch and mode change.
     */
    private void setCameraLogo(){
        boolean fontCamera = videoUIController.getTRTCCloudManager().isFontCamera();
        ivSwitchCamera.setImageResource(fontCamera ?
                R.mipmap.ic_video_camera_font :
                R.mipmap.ic_video_camera_background);
    }


    /**
     * Posts the doctor's status as WORKING for the VIDEO service. On success the heartbeat flag is
     * set before startHeartTime runs, so the first tick, about one second later, already sends a
     * heartbeat.
     */
    public
    void updateDoctorDiagnosis(long doctorId) {
        JsonObjectBuilder jsonBuilder = new JsonObjectBuilder();
        jsonBuilder.addNumber("doctorId", doctorId);
        jsonBuilder.addNumber("status", DoctorStatus.WORKING);
        jsonBuilder.addNumber("doctorServiceId", DoctorServiceId.VIDEO);
        PostRequest postRequest = HttpClient.post("/his/api/webrtc/update-doctor-diagnosis");
        postRequest.upJson(jsonBuilder.toString());
        postRequest.tag(this).execute(new GCallback<JSONObject>(this, true) {
            @Override
            public
            void onGSuccess(GResponse<JSONObject> response) {
                mStartHeartBeat = true;
                startHeartTime();
            }
        });
    }

    @Override
    protected
    int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    public
    void onAudioEffectFinished(int effectId, int code) {

    }

    @Override
    public
    void onError(int errCode, String errMsg, Bundle extraInfo) {
        Logger.tag(TAG).debug("onExitRoom " + errCode);
    }

    /**
     * Lets the base class handle the event first, then finishes for any of three codes: doctor
     * save-and-finish, video finish, or app destroy.
     */
    @Override
    public
    void onEventBus(Event event) {
        super.onEventBus(event);
        int code = event.getCode();
        if (code == EventConstant.DOCTOR_SAVE_AND_FINISH || code == EventConstant.FINISH_VIDEO || code == EventConstant.APP_ONDESTROY) {
            finish();
        }
    }

    @Override
    public
    void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {

    }

    @Override
    public
    void onEnterRoom(long elapsed) {
        Logger.tag(TAG).debug("onEnterRoom " + elapsed);
    }

    @Override
    public
    void onExitRoom(int code) {
        Logger.tag(TAG).debug("onExitRoom " + code);
    }

    @Override
    public
    void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        Logger.tag(TAG).debug("onFirstVideoFrame " + userId);
    }

    /**
     * Loads the patient bean and finishes at once if it is absent. A missing chat item also
     * finishes but does not return, so the view model is still obtained; initData repeats both
     * null checks before any SDK work.
     */
    @Override
    protected
    void onInitialization(Bundle bundle) {
        mPatientInfoBean = VideoMSGController.getInstance().getPatientInfoBean();
        if (mPatientInfoBean == null) {
            finish();
            return;
        }
        mChatItem = mPatientInfoBean.chatItem;
        if (mChatItem == null) {
            finish();
        }

        // Shared chat view model; it supplies the patient avatar URL and the starting offset for
        // the call timer.
        shareChatViewModel = ShareChatViewModel.of2(this);
        currentVideoTime = shareChatViewModel.lastRecordId;


    }

    /**
     * A re-launch through openVideo, such as tapping the floating window, returns the call to
     * full-screen mode.
     */
    @Override
    protected
    void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.tag(TAG).debug("onNewIntent");
        switchView(2);
    }

    /**
     * isFirst is set true in initData, so the first start is skipped and the permission callback
     * decides the initial mode; every later start goes to full screen.
     */
    @Override
    protected
    void onStart() {
        super.onStart();
        if (isFirst) {
            isFirst = false;
            return;
        }
        switchView(2);
    }

    @Override
    public
    void onStatistics(TRTCStatistics statics) {
        Logger.tag(TAG).debug("onStatistics ");
    }

    /**
     * When the screen leaves the foreground and camera and microphone are both granted, the call
     * moves to the floating window so it keeps running; without those permissions no switch
     * happens.
     */
    @Override
    protected
    void onStop() {
        super.onStop();
        if (com.torrenix.permission.PermissionHelper.hasPermission(getContext(), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            switchView(1);
        }

    }

    @Override
    public
    void onUserAudioAvailable(String userId, boolean available) {
        Logger.tag(TAG).debug("onUserAudioAvailable " + userId);
    }

    @Override
    public
    void onUserEnter(String userId) {
        Logger.tag(TAG).debug("onUserEnter " + userId);


    }

    @Override
    public
    void onUserExit(String userId, int reason) {
        Logger.tag(TAG).debug("onUserEnter " + userId);
    }

    @Override
    public
    void onUserSubStreamAvailable(String userId, boolean available) {
        Logger.tag(TAG).debug("onUserSubStreamAvailable " + userId);
    }

    /**
     * One-shot flags, one per mode, that put the avatar placeholder in place the first time that
     * mode shows while the patient's video is not yet available.
     */
    private boolean isFirstFloat = true;
    private boolean isFirstGrid = true;

    /**
     * The parameter is true when the patient's video is available; it hides both avatar views when
     * true and shows them when false. After 100 ms the runnable reads the isEnter field rather
     * than the parameter, so a later call with true inside that window stops the load. Otherwise
     * it loads the owner avatar twice: blurred (radius 25, sampling 10) into the background view
     * and with 8 dp rounded corners into the avatar view, using the default head as placeholder
     * and error image.
     */
    public
    void setUserNoEnter(boolean isEnter) {
        this.isEnter = isEnter;
        if (!isEnter) {
            VideoFloatLayout.getInstance().getIvUserAvatar().setVisibility(View.VISIBLE);
            VideoFloatLayout.getInstance().getUserAvatarBlur().setVisibility(View.VISIBLE);
        } else {
            VideoFloatLayout.getInstance().getIvUserAvatar().setVisibility(View.GONE);
            VideoFloatLayout.getInstance().getUserAvatarBlur().setVisibility(View.GONE);
        }
        VideoFloatLayout.getInstance().getUserAvatarBlur().postDelayed(new Runnable() {
            @Override
            public
            void run() {
                if (isEnter) {
                    return;
                }
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.video_user_default_head);
                options.error(R.mipmap.video_user_default_head);

                RequestOptions requestOptions = options.clone().transform(new BlurTransformation(25, 10));
                Glide.with(getContext()).load(shareChatViewModel.getOwnerAvatar()).apply(requestOptions).into(VideoFloatLayout.getInstance().getUserAvatarBlur());
                Glide.with(getContext()).load(shareChatViewModel.getOwnerAvatar()).apply(options).transform(new RoundedCorners(DensityUtils.dp2px(getContext(),8))).into(VideoFloatLayout.getInstance().getIvUserAvatar());
            }
        }, 100);

    }

    /**
     * Last availability reported for each user id; switchView reads the patient's entry, where
     * null means nothing has been reported yet.
     */
    private HashMap<String, Boolean> videoAvailable = new HashMap<>();

    /**
     * Any user's video becoming available switches the layout to full video and starts the call
     * timer, which guards itself. startInquiryRecordTime has no guard, so each available=true
     * callback sends another request. Only the patient's own callbacks update the patient's tile
     * and the floating-window avatar.
     */
    @Override
    public
    void onUserVideoAvailable(final String userId, boolean available) {
        Logger.tag(TAG).debug("onUserVideoAvailable " + userId);

        if (available) {
            if (videoLayoutController != null) {
                videoLayoutController.makeFullVideoView(1);
                startVideoTime();
                startInquiryRecordTime();
            }
        }

        if (userId != null) {
            videoAvailable.put(userId, available);
        }

        // 用户id为当前会话患者的id时
        if (TextUtils.equals(userId, mPatientInfoBean.patientUserId + "")) {
            // The tile may not exist yet, hence the null check; the avatar is passed along with
            // the availability so the tile can show it when video is off.
            VideoLayoutController.TRTCLayoutEntity trtcLayoutEntity = videoLayoutController.findEntity(userId);
            if (trtcLayoutEntity!=null){
                trtcLayoutEntity.layout.setUserAvatarInfo(shareChatViewModel.getOwnerAvatar(), available);
            }
            setUserNoEnter(available);
        }

    }

    /**
     * Tells the server the consultation time has started, using the doctor id from UserManager and
     * the patient's user id; the response is ignored.
     */
    public
    void startInquiryRecordTime() {
        if (mPatientInfoBean == null) {
            return;
        }
        GetRequest postRequest = HttpClient.get("/his/api/outpatient/startInquiryRecordTime");
        postRequest.params("doctorId", UserManager.getInstance().getDoctorInfo().doctorId);
        postRequest.params("userId", mPatientInfoBean.patientUserId);
        postRequest.tag(this).execute(new GCallback<Object>(this, false) {
            @Override
            public
            void onGSuccess(GResponse<Object> response) {

            }
        });
    }

    @Override
    public
    void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> trtcVolumeInfos, int totalVolume) {
        Logger.tag(TAG).debug("onUserVoiceVolume " + totalVolume);
    }

    @Override
    public
    void onDisConnectOtherRoom(int code, String message) {
        Logger.tag(TAG).debug("onDisConnectOtherRoom ");
    }

    @Override
    public
    void onConnectOtherRoom(String userId, int code, String message) {
        Logger.tag(TAG).debug("onConnectOtherRoom ");
    }

    @Override
    public
    void onRecvCustomCmdMsg(String userId, int cmdId, int seq, byte[] message) {

    }

    @Override
    public
    void onRecvSEIMsg(String userId, byte[] data) {

    }

    /**
     * Finishes if the patient, the chat item or the room parameters are missing. Otherwise it
     * wires the UI controller in this order: layout, listener, then params, before initTRTCSDK. It
     * then requests camera and microphone permission with request code 10005.
     */
    @Override
    protected
    void initData(Bundle bundle) {
        if (mPatientInfoBean == null) {
            finish();
            return;
        }
        if (mChatItem == null) {
            finish();
            return;
        }

        TRTCCloudDef.TRTCParams trtcParams = VideoMSGController.getInstance().getTRTCParams();
        if (trtcParams == null) {
            finish();
            return;
        }

        // Makes the first onStart a no-op, so the start that follows creation does not force
        // full-screen mode before permission is known.
        isFirst = true;
        videoUIController = new VideoUIController(this);
        // The local user's tile is keyed by the chat item's userId, which keeps it apart from the
        // patient's tile.
        videoLayoutController.setMySelfUserId(String.valueOf(mChatItem.userId));
        videoUIController.setVideoLayout(videoLayoutController);
        videoUIController.setTRTCListener(this);
        videoUIController.setTRTCParams(trtcParams);

        videoUIController.initTRTCSDK(trtcParams);


        PermissionHelper.INSTANCE.checkPermission(VideoActivity.this,
                10005,
                new PermissionCallback() {
                    @Override
                    public
                    void hasPermission(List<String> list, boolean b) {
                        if (b) {
                            // The first mode is floating: switchView(1) asks for overlay
                            // permission, shows the floating window and moves the task to the
                            // back. The queue query then decides whether the doctor is marked as
                            // working.
                            switchView(1);
                            getPatientQueueIndex(mPatientInfoBean.notifyMessageVO.toUser, mPatientInfoBean.notifyMessageVO.fromUser);
                        } else {
                            // The grant callback can report b as false; that case gets the same
                            // non-cancelable dialog as noPermission, whose only button opens the
                            // app settings.
                            new SweetAlertDialog.Builder(VideoActivity.this)
                                    .setTitle("权限未获取")
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setMessage("请打开相机和录音权限,否则视频无法正常使用")
                                    .setPositiveButton("设置", new SweetAlertDialog.OnButtonClickListener() {
                                        @Override
                                        public
                                        void onClick(Dialog dialog,
                                                     int type,
                                                     String content) {
                                            com.torrenix.permission.PermissionHelper.openSettings(getContext());
                                        }
                                    }).show();
                        }
                    }

                    @Override
                    public
                    void noPermission(List<String> list, boolean b) {
                        // Shown when permission is refused. It cannot be dismissed by back or an
                        // outside touch, so the settings button is the only way out of it.
                        new SweetAlertDialog.Builder(VideoActivity.this)
                                .setTitle("权限未获取")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setMessage("请打开相机和录音权限,否则视频无法正常使用")
                                .setPositiveButton("设置", new SweetAlertDialog.OnButtonClickListener() {
                                    @Override
                                    public
                                    void onClick(Dialog dialog,
                                                 int type,
                                                 String content) {
                                        com.torrenix.permission.PermissionHelper.openSettings(getContext());
                                    }
                                }).show();
                    }
                },
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

    }

    private boolean isEnter;
    /**
     * Set once the full-screen local preview has started; floating mode then skips starting its
     * own local preview.
     */
    private boolean isPreLoadLocalVideo;


    @Override
    protected
    void initView(Bundle bundle) {


        // Registers a VideoMessageHolder with the IM push dispatcher, so incoming video messages
        // can reach this activity.
        ImPushManager.advancedMessageDispatcher.addHandler(new VideoMessageHolder(this));
    }

    /**
     * Guarded to run once. interval(1, 30) first ticks after 1 s and then every 30 s, on the io
     * scheduler, delivering to the main thread and dropping ticks under backpressure. A heartbeat
     * is sent only while mStartHeartBeat is true.
     */
    private
    void startHeartTime() {
        if (isStartHeartTime) {
            return;
        }
        isStartHeartTime = true;

        disposable = Flowable.interval(1, 30, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public
                    void accept(Long aLong) throws Exception {
                        if (mStartHeartBeat) {
                            doctorHeartbeat();
                        }
                    }
                });
    }

    /**
     * Stays true after stopHeartTime, so the heartbeat cannot be restarted on the same instance.
     */
    private boolean isStartHeartTime;
    /**
     * Sends doctorId and hideAlert=true twice, in the query string and in the JSON body; the
     * response is ignored.
     */
    public
    void doctorHeartbeat() {
        JsonObjectBuilder jsonBuilder = new JsonObjectBuilder();
        jsonBuilder.addNumber("doctorId", UserManager.getInstance().getDoctorInfo().doctorId);
        jsonBuilder.addBoolean("hideAlert", true);
        String params = "?doctorId=" + UserManager.getInstance().getDoctorInfo().doctorId +
                "&hideAlert=" + true;
        PostRequest postRequest = (PostRequest) HttpClient.post("/his/api/webrtc/doctor-heartbeat" + params)
                .upJson(jsonBuilder.toString());
        postRequest.tag(this).execute(new GCallback<String>(this, false) {
            @Override
            public
            void onGSuccess(GResponse<String> data) {

            }
        });

    }

    /**
     * With isChange false the current speaker state is only reflected in the UI; with true it is
     * toggled first. For example, if hand-free is off, ll_sound passes true, hand-free becomes on,
     * and the row shows the hand-free icon, the label 扬声器 and the light background; off shows 免提
     * on a translucent dark background.
     */
    public
    void changeHandFree(boolean isChange) {
        boolean isEnableAudioHandFree = videoUIController.isEnableAudioHandFree();
        boolean isHandFree = isChange ? !isEnableAudioHandFree : isEnableAudioHandFree;
        if (isChange) {
            videoUIController.enableAudioHandFree(isHandFree);
        }
        // Reads the state back from the controller rather than reusing isHandFree, so the UI
        // matches what the controller reports.
        if (videoUIController.isEnableAudioHandFree()) {
            ivSoundIcon.setImageResource(R.mipmap.ic_video_sound_hand_free);
            tvSoundType.setText("扬声器");
            llSoundIcon.getHelper().setBackgroundColorNormal(ContextCompat.getColor(this, R.color.color_f5f5f5));
        } else {
            ivSoundIcon.setImageResource(R.mipmap.ic_video_sound_unhand_free);
            tvSoundType.setText("免提");
            llSoundIcon.getHelper().setBackgroundColorNormal(ContextCompat.getColor(this, R.color.tran_4d000));
        }
    }

    /**
     * Guarded to run once. Ticks start at 0 one second after subscription, so with no offset the
     * first text is 00:00. Shown seconds are currentVideoTime/1000 plus the tick: tick 3725 gives
     * h=01, m=02, s=05, shown as 01:02:05; tick 65 gives h=00, which is dropped, so the text is
     * 01:05.
     */
    private
    void startVideoTime() {
        if (isStartVideoTime) {
            return;
        }
        isStartVideoTime = true;
        mVideoDisposable = Flowable.interval(1, 1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public
                    void accept(Long aLong) throws Exception {
                        final long currentTime = currentVideoTime / 1000 + aLong;
                        DecimalFormat df = new DecimalFormat("00");
                        String h = df.format(currentTime / (60 * 60)); // 时
                        String m = df.format(currentTime % (60 * 60) / 60); // 分
                        String s = df.format(currentTime % 60);
                        String videoTime = (TextUtils.equals(h, "00") ? (m + ":" + s) : (h + ":" + m + ":" + s));
                        // tvTime can be null once views are unbound while ticks are still being
                        // delivered.
                        if (tvTime != null) {
                            tvTime.setText(videoTime);
                        }
                    }
                });
    }

    @Override
    protected
    boolean regEvent() {
        AppLogger.debugWithTag("ddd","regEvent");
        return true;
    }


    private boolean isStartVideoTime;
    private boolean isFirst;

    /**
     * Only disposes the subscription; isStartVideoTime stays true, so startVideoTime will not
     * restart the timer on this instance.
     */
    public
    void stopVideoTime() {
        if (mVideoDisposable != null) {
            mVideoDisposable.dispose();
        }
    }

    public
    void stopHeartTime() {
        if (disposable != null) {
            disposable.dispose();
        }

    }

    /**
     * Back does not call super, so it never closes the call; it switches to the floating window
     * instead.
     */
    @Override
    public
    void onBackPressed() {
        switchView(1);
    }

    /**
     * Stops both tickers, leaves the room when setup got far enough to create the controller, and
     * tears down the floating-window singleton.
     */
    @Override
    protected
    void onDestroy() {
        super.onDestroy();
        stopHeartTime();
        stopVideoTime();
        if (videoUIController != null) {
            videoUIController.exitRoom();
        }
        VideoFloatLayout.getInstance().destroy();
    }

    /**
     * Returns early when already in the requested mode. mMode is updated before the overlay
     * permission result, so a failed float request leaves mMode at 1 while openVideo leads back to
     * mode 2. Every actual switch sets the mode, enters the room and sets the patient as the
     * remote id before attaching any views.
     */
    public
    void switchView(int mode) {
        if (this.mMode == mode) {
            return;
        }
        this.mMode = mode;
        videoUIController.setMode(mode);

        videoUIController.enterRoom();
        videoUIController.setRemoteId("" + mPatientInfoBean.patientUserId);

        // Null when the patient has never reported video, which the checks below treat the same as
        // unavailable.
        Boolean aBoolean = videoAvailable.get("" + mPatientInfoBean.patientUserId);

        if (mode == 2) {
            // The full-screen local preview is started only once per activity; later full-screen
            // switches reuse it.
            if (!isPreLoadLocalVideo) {
                isPreLoadLocalVideo = true;
                videoUIController.startLocalPreview();
            }

            videoUIController.startRemoteView();
            // 大屏
            if (isFirstGrid) {
                if (aBoolean == null || !aBoolean) {
                    videoLayoutController.findEntity("" + mPatientInfoBean.patientUserId).layout.setUserAvatarInfo(shareChatViewModel.getOwnerAvatar(), false);
                    isFirstGrid = false;
                }
            }
            // Refreshes the sound row and camera icon without changing state, since the
            // controller's state may have changed in the other mode.
            changeHandFree(false);
            setCameraLogo();
            VideoFloatLayout.getInstance().hide();
        } else {
            // The floating window needs overlay permission; this branch hands the decision to
            // FloatActivity and continues only in its callbacks.
            FloatActivity.request(this, new PermissionListener() {
                @Override
                public
                void onFail() {
                    // Skips when the bound root view is null, so no toast or re-launch happens for
                    // a screen that is no longer bound.
                    if (rootView==null){
                        return;
                    }
                    showToast("显示悬浮窗权限未获取");
                    openVideo();
                }

                @Override
                public
                void onSuccess() {
                    VideoFloatLayout.getInstance().show();
                    TXCloudVideoView videoView = VideoFloatLayout.getInstance().getVideoView();
                    TXCloudVideoView video_local = VideoFloatLayout.getInstance().getVideoLocalView();
                    if (!isPreLoadLocalVideo) {
                        // The floating local view only gets its own preview when the full-screen
                        // one was never started.
                        videoUIController.startFloatLocalPreview(video_local);
                    }
                    videoUIController.setFloatRemoteView(videoView);
                    videoUIController.startFloatRemoteView();

                    if (isFirstFloat) {

                        if (aBoolean == null || !aBoolean) {
                            setUserNoEnter(false);
                            isFirstFloat = false;
                        }
                    }

                    changeHandFree(false);
                    setCameraLogo();
                    // Tapping the floating window hides it and re-opens this screen, which
                    // onNewIntent turns into full-screen mode.
                    VideoFloatLayout.getInstance().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public
                        void onClick(View v) {
                            VideoFloatLayout.getInstance().hide();
                            openVideo();
                        }
                    });
                    VideoFloatLayout.getInstance().setPermissionListener(new PermissionListener() {
                        @Override
                        public
                        void onFail() {
                        }

                        @Override
                        public
                        void onSuccess() {
                        }
                    });
                    // Sends the whole task to the background, leaving only the floating window
                    // visible.
                    moveTaskToBack(true);
                }
            });
        }
    }


    /**
     * ll_kf switches to floating mode and, if a V2ChatActivity is on the stack, invokes its view
     * model's finish callback. ivEndVideo confirms first, then posts ON_VIDEO_FINISH and finishes.
     * image_small and ll_back_chat only go to floating mode.
     */
    @OnClick({R.id.ll_sound, R.id.image_small, R.id.ivEndVideo, R.id.ll_switch_camera, R.id.ll_kf, R.id.ll_back_chat})
    public
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_kf:
                switchView(1);
                Activity activity = ActivityStack.getInstance().findActivity(V2ChatActivity.class);
                if (activity != null && activity instanceof V2ChatActivity) {
                    ShareChatViewModel.of2((LifecycleOwner) activity).getOnFinishCallback().invoke();
                }
                break;
            case R.id.ivEndVideo:
                new SweetAlertDialog.Builder(this)
                        .setTitle("温馨提示")
                        .setMessage("结束视频通话不代表结束问诊，确定结束通话吗？")
                        .setPositiveButton("确定", (dialog, type, content) -> {
                            // The event is posted before finish so listeners learn the call ended;
                            // the dialog text notes that ending the call does not end the
                            // consultation.
                            EventPoster.postCode(EventConstant.ON_VIDEO_FINISH);
                            finish();
                        })
                        .setNegativeButton("取消", (dialog, type, content) -> {
                        })
                        .show();
                break;
            case R.id.ll_sound:
                changeHandFree(true);
                break;
            case R.id.image_small:
            case R.id.ll_back_chat:
                // 切换后台
                switchView(1);
                break;
            case R.id.ll_switch_camera:
                // The icon is refreshed after the switch so it reflects the camera the controller
                // now reports.
                videoUIController.switchCamera();
                setCameraLogo();
                break;
        }
    }

    // APP 运行模式 1悬浮窗 2大屏
    private
    int mMode;

}
