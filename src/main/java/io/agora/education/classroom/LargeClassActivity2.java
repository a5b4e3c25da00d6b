/*
 * A live-classroom screen for a viewer. It picks a portrait or landscape layout, joins the main
 * room, and moves the screen between countdown, preparing, live and ended states through
 * setRoomState. That choice rests on two fields: roomState, taken from the room's course state,
 * and isCountDownFinished, set by the timer or by the not-started view. Remote stream callbacks
 * route each stream by its publisher: teacher camera streams go to classRoomTeacherBeanList and to
 * tiles in layout_speaker_container tagged with the stream uuid, teacher screen shares go to
 * layout_share_video, and every other publisher goes to the single video_student view. A
 * meeting-detail request fills meetingInfo, may start joinRoom, and builds the tabs and their
 * indicator. Configuration changes rebuild the views in place by running setContentView and
 * initView again.
 */
package io.agora.education.classroom;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.callback.NetListener;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.http.model.NetworkParam;
import android.os.CountDownTimer;
import com.torrenix.doctor.R;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.module.education.view.LiveUnStartView;
import com.torrenix.doctor2.module.work.ui.view.ShareBottomDialog;
import com.gyf.barlibrary.ImmersionBar;

import analytics.AnalyticsTracker;
import app.common.EventPoster;
import app.imageloader.ImageLoaderHolder;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import io.agora.base.ToastManager;
import io.agora.education.EduApplicationManager;
import io.agora.education.api.EduCallback;
import io.agora.education.api.message.EduMsg;
import io.agora.education.api.room.EduRoom;
import io.agora.education.api.room.data.EduRoomChangeType;
import io.agora.education.api.room.data.EduRoomState;
import io.agora.education.api.stream.data.EduStreamEvent;
import io.agora.education.api.stream.data.EduStreamInfo;
import io.agora.education.api.stream.data.EduStreamStateChangeType;
import io.agora.education.api.stream.data.LocalStreamInitOptions;
import io.agora.education.api.user.EduStudent;
import io.agora.education.api.user.data.EduBaseUserInfo;
import io.agora.education.api.user.data.EduUserEvent;
import io.agora.education.api.user.data.EduUserInfo;
import io.agora.education.api.user.data.EduUserRole;
import io.agora.education.classroom.bean.ClassRoomTeacherBean;
import io.agora.education.classroom.bean.ColorfulTextBean;
import io.agora.education.classroom.bean.JsonBean;
import io.agora.education.classroom.bean.msg.PeerMsg;
import io.agora.education.classroom.fragment.AudienceListFragment;
import io.agora.education.classroom.fragment.IntroductionFragment;
import io.agora.education.service.bean.request.GetMeetingDetailRequest;
import io.agora.education.service.bean.response.GetMeetingDetailResponse;
import io.agora.education.util.HttpRequestManager;
import io.agora.education.util.TimeUtil;
import io.agora.education.widget.RtcVideoView;
import io.agora.rte.RteEngineImpl;
import io.agora.rtm.RtmChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements NetListener so that the HTTP requests made here show a loading indicator on start and
 * hide it when they end or fail.
 */
public class LargeClassActivity2 extends BaseClassActivity implements NetListener {
    private static final String TAG = LargeClassActivity2.class.getSimpleName();
    /**
     * Intent extra key. When the flag is true, initData does not join, join failures are not
     * passed to the base class, and setRoomState skips the countdown branch.
     */
    public static final String iS_FROM_DISEASE = "is_from_disease";
    /**
     * Set through findViewById in initView rather than ButterKnife, so each layout rebuild assigns
     * it again.
     */
    TextView tv_title;
    ImageView iv_back;
    /**
     * Bound by ButterKnife; onConfigurationChanged rebinds these fields to the new layout's views.
     */
    @BindView(R.id.tv_count_down)
    TextView tv_count_down;
    @BindView(R.id.layout_title)
    RelativeLayout layout_title;
    @BindView(R.id.layout_countdown)
    ViewGroup layout_countdown;
    @BindView(R.id.layout__not_in_living_remind)
    LiveUnStartView layout__not_in_living_remind;
    @BindView(R.id.layout_in_living_remind)
    RelativeLayout layout_in_living_remind;
    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.tv_not_in_living_remind_msg)
    TextView tv_not_in_living_remind_msg;
    @BindView(R.id.tv_in_living_remind_msg)
    TextView tv_in_living_remind_msg;
    @BindView(R.id.tv_online_num)
    TextView tv_online_num;
    /**
     * Containers for the tab fragments, found only in portrait by initTabFragment;
     * setFragmentByTabIndex passes them to tabFragmentContext.
     */
    protected FrameLayout layout_audience_list;
    protected FrameLayout layout_introduction;
    protected FrameLayout layout_chat_room;
    protected FrameLayout layout_video_student;
    LinearLayout layout_speaker_container;
    private ScrollView scroll_view_speaker;
    ImageView liveShare;
    /**
     * Created once in initView and then moved from the old layout's container into the new one on
     * every rebuild, so one view holds the non-teacher video for the whole activity.
     */
    private RtcVideoView video_student;
    /**
     * Created at most once by setCountDownTimer; it is cancelled when the room reports START, when
     * it finishes, and in onDestroy.
     */
    CountDownTimer countDownTimer;

    /**
     * Both fragments live as long as the activity; initTabFragment gives them their arguments the
     * first time it runs.
     */
    IntroductionFragment introductionFragment = new IntroductionFragment();
    AudienceListFragment audienceListFragment = new AudienceListFragment();
    private CommonNavigator commonNavigator;
    MagicIndicator magicIndicator;

    /**
     * Index of the selected tab. It is kept across detail reloads and layout rebuilds so that
     * initIndicator and setFragmentByTabIndex reselect the same tab.
     */
    private int mCurrentIndex = 0;
    /**
     * Category id taken from the intent, or from meetingInfo.categoryId when the extra is empty;
     * getIntroductionDetail leaves it out of the request URL when it is null or empty.
     */
    public String labelId;
    private String labelName;
    Animation mTitleAnimation;
    Animation mScreenShiftAnimation;
    /**
     * The audio and video toggle listeners on video_student act only while this equals 2.
     */
    private int localCoVideoStatus = 0;
    /**
     * Passed to tabFragmentContext.initTabFragment; the indicator adapter reads its size for the
     * tab count and its entries for the titles.
     */
    private List<String> mTitleDataList = new ArrayList<String>();
    /**
     * Starts as INIT and is updated by join success and onRoomStatusChanged. Speaker tiles render
     * their stream only while it is START.
     */
    EduRoomState roomState = EduRoomState.INIT;
    /**
     * Built once, so that later initTabFragment calls, after joining or after a rebuild, reuse it
     * instead of setting fresh arguments on the fragments.
     */
    Bundle mBundle;
    /**
     * Model of teacher camera streams, one entry per stream uuid, in tile order;
     * setSpeakerVideoList swaps the screen sharer's entry to the front.
     */
    List<ClassRoomTeacherBean> classRoomTeacherBeanList = new ArrayList<>();
    /**
     * Created lazily by getRtmChannel and released in onDestroy.
     */
    private RtmChannel rtmChannel;
    /**
     * User uuid of the current screen sharer, or empty for none. Callbacks compare against it to
     * detect a change of sharer before rebuilding the speaker list.
     */
    private String shareScreenUserUuid = "";
    /**
     * Publisher of the non-teacher stream now shown in video_student; cleared when that
     * publisher's stream is removed.
     */
    private EduBaseUserInfo curLinkedUser;
    protected ImmersionBar mImmersionBar;
    /**
     * Last detail accepted with code 2000; onConfigurationChanged hands it to the rebuilt
     * not-started view.
     */
    private GetMeetingDetailResponse.DataBean dataBean;
    private String centerName;
    private boolean isFromDisease;
    /**
     * Null until the detail enables the online count, and AUDIENCE_NUM events are ignored until then.
     */
    private Integer doctorViewAmountBase;
    /**
     * True while a teacher screen share should be shown; displayShareScreen reads it to choose
     * between the share video, the whiteboard and the reminder.
     */
    private boolean usScreenShare;

    @Override
    protected int getClassType() {
        return 2;
    }

    /**
     * Besides choosing the layout, this sets the fullscreen window flag for landscape and clears
     * it for portrait. That side effect runs again each time onConfigurationChanged calls it.
     */
    @Override
    protected int getLayoutResId() {
        Configuration mConfiguration = this.getResources().getConfiguration();
        if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return R.layout.activity_large_class_portrait_2;
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return R.layout.activity_large_class_landscape_2;
        }
    }

    @Override
    protected void initData() {
        // The extras are read before super.initData, and the fallback to meetingInfo.categoryId is
        // read only after it has run.
        centerName = getIntent().getStringExtra("centerName");
        labelName = getIntent().getStringExtra("labelName");
        labelId = getIntent().getStringExtra("labelId");
        super.initData();
        if (TextUtils.isEmpty(labelId)) {
            labelId = meetingInfo.categoryId;
        }
        // In the disease entry mode no join starts here; joinRoom then runs only from the detail
        // callbacks, when the meeting status and user type are both 1.
        if (!isFromDisease) {
            joinRoom();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Captured once per initView run. Because each layout rebuild runs initView again and
        // attaches new listeners, the captured orientation matches the layout the listeners belong
        // to.
        Configuration configuration = this.getResources().getConfiguration();
        layout_speaker_container = findViewById(R.id.layout_speaker_container);

        iv_back = findViewById(com.torrenix.doctor.R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In portrait the back arrow asks to leave. In landscape it requests portrait
                // instead, and onConfigurationChanged then rebuilds the portrait layout.
                if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    showLeaveDialog();
                } else {
                    LargeClassActivity2.this.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        tv_title = findViewById(com.torrenix.doctor.R.id.tv_title);
        tv_title.setText(meetingInfo.name);
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    showLeaveDialog();
                } else {
                    LargeClassActivity2.this.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });


        liveShare = findViewById(R.id.liveShare);
        liveShare.setOnClickListener(v -> {
            // The share link carries the meeting id and userType 0. The dialog text shows the
            // reserved start time and the speaker name, and the click is sent to analytics with
            // the center name.
            String parms = "live/#/loginH5/?liveId=" + meetingInfo.id + "&userType=" + 0;
            ShareBottomDialog shareBottomDialog = new ShareBottomDialog(LargeClassActivity2.this, meetingInfo.name,  "", "会议时间：" + meetingInfo.reserveStartTime + "\n主讲人：" + meetingInfo.userName, "", ApiHosts.getAiLiveUrl(parms));
            shareBottomDialog.show();
            AnalyticsTracker.getInstance().trackEvent("specialistCenter_liveDetail_shareClick_HY_Doc", "centerName", centerName,"liveName", meetingInfo.name);
        });

        layout_video_student = findViewById(R.id.layout_video_student);
        scroll_view_speaker = findViewById(R.id.scroll_view_speaker);

        // Created only on the first pass; removeFromParent detaches the existing instance from the
        // previous layout before it is added to this layout's container.
        if (video_student == null) {
            video_student = new RtcVideoView(this);
            video_student.init(R.layout.layout_video_small_class, true);
            video_student.setOnClickAudioListener(view -> {
                if (localCoVideoStatus == 2) {
                    muteLocalAudio(!video_student.isAudioMuted());
                }
            });
            video_student.setOnClickVideoListener(view -> {
                if (localCoVideoStatus == 2) {
                    muteLocalVideo(!video_student.isVideoMuted());
                }
            });
            video_student.setViewVisibility(View.GONE);
        }
        removeFromParent(video_student);
        layout_video_student.addView(video_student, new FrameLayout.LayoutParams(-1, -1));

        // The whiteboard is view-only for this viewer: device input is disabled and writing is
        // turned off.
        whiteboardFragment.disableDeviceInputs(true);
        whiteboardFragment.setWritable(false);

        // When a screen share already exists, such as on a rebuild during a share, it replaces the
        // whiteboard straight away instead of waiting for the next stream callback.
        EduStreamInfo shareStream = getScreenShareStream();
        if (shareStream != null) {
            layout_whiteboard.setVisibility(View.GONE);
            layout_share_video.setVisibility(View.VISIBLE);
            layout_share_video.removeAllViews();
            renderStream(getMainEduRoom(), shareStream, layout_share_video);
        }

        // Applies the current state to the freshly inflated views; without it a rebuilt layout
        // would show its default visibility.
        setRoomState();

        // In landscape this returns early after the bundle is set up, so tabs and the detail
        // request exist only in portrait.
        initTabFragment();
    }



    @Override
    protected void joinFailed(int code, String msg) {
        // A failure whose message contains this join-too-often code is dropped entirely, so the
        // screen stays open.
        if (msg != null && msg.contains("JOIN_CHANNEL_ERR_JOIN_SAME_CHANNEL_TOO_OFTEN")) {
            return;//登录太快失败无需退出
        }
        // In disease mode every other failure is swallowed as well, and the base class is not
        // told.
        if (!isFromDisease) {
            super.joinFailed(code, msg);
        }
    }

    @Override
    protected void leaveRoomByServer() {
        finish();
    }

    /**
     * Rebuild order matters: the content view first, then ButterKnife rebinding the fields to the
     * new views, then initView finding the rest, then fragment recovery. The not-started view is
     * new, so it needs dataBean and its countdown callback set again.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(getLayoutResId());
        ButterKnife.bind(LargeClassActivity2.this);
        initView();
        recoveryFragmentWithConfigChanged();
        layout__not_in_living_remind.setMeetInfo(dataBean);
        // When the not-started view's own countdown ends, it marks the countdown finished and
        // re-evaluates the room state, the same as the activity timer does.
        layout__not_in_living_remind.setOnCountDownFinish(new kotlin.jvm.functions.Function0<kotlin.Unit>() {
            @Override
            public kotlin.Unit invoke() {
                isCountDownFinished = true;
                setRoomState();
                return kotlin.Unit.INSTANCE;
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Read before super.onCreate, ahead of any base setup, because initData, joinFailed and
        // setRoomState all branch on it.
        isFromDisease = getIntent().getBooleanExtra(iS_FROM_DISEASE, false);
        super.onCreate(savedInstanceState);
        // Paired with EventPoster.postObject(this) in onDestroy.
        EventPoster.postSticky(this);

        mImmersionBar = ImmersionBar.with(LargeClassActivity2.this);
        mImmersionBar.keyboardEnable(true);
        mImmersionBar.statusBarDarkFont(true, 0.5f).init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventPoster.postObject(this);
        // Cancelling the timer stops onTick and onFinish from touching views or calling
        // setRoomState after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (rtmChannel != null) {
            rtmChannel.release();
            rtmChannel = null;
        }
        mImmersionBar.destroy();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
        Log.e("====", "onEventBus " + event.getCode());
        // AUDIENCE_NUM events carry an online count that is added to the server-provided base. Example:
        // base 100 and data 23 show "在线123人". Ignored until doctorViewAmountBase is set, which
        // happens only when the detail enables it. The number is shown only while the room is
        // START.
        if (EventConstant.AUDIENCE_NUM == event.getCode() && doctorViewAmountBase != null) {
            if (View.GONE == tv_online_num.getVisibility() &&
                    roomState == EduRoomState.START) {
                tv_online_num.setVisibility(View.VISIBLE);
            }
            if (roomState != EduRoomState.START) {
                tv_online_num.setVisibility(View.GONE);
            }
            // event.getData() is cast to int, so an AUDIENCE_NUM event must carry an Integer; any
            // other type throws ClassCastException here.
            tv_online_num.setText(Html.fromHtml("在线<font color=\"#666666\">" + (doctorViewAmountBase + ((int) event.getData())) + "</font>人"));
        }
    }

    /**
     * Records the new local stream as the camera stream and initialises the local stream with the
     * same uuid, name and flags. On success it sets client role 1, applies the mute state,
     * publishes to the room, and renders into video_student. Failures are ignored.
     */
    @Override
    public void onLocalStreamAdded(@NotNull EduStreamEvent streamEvent) {
        super.onLocalStreamAdded(streamEvent);
        EduStreamInfo streamInfo = streamEvent.getModifiedStream();
        setLocalCameraStream(streamInfo);
        LocalStreamInitOptions options = new LocalStreamInitOptions(streamInfo.getStreamUuid(), streamInfo.getStreamName(), streamInfo.getHasVideo(), streamInfo.getHasAudio());
        getMainEduRoom().getLocalUser().initOrUpdateLocalStream(options, new EduCallback<EduStreamInfo>() {
            @Override
            public void onSuccess(@Nullable EduStreamInfo res) {
                // Reads the stored camera stream again rather than using res, so the flags applied
                // are the ones setLocalCameraStream recorded above.
                EduStreamInfo studentStream = getLocalCameraStream();
                if (studentStream != null) {
                    RteEngineImpl.INSTANCE.setClientRole(getMainEduRoom().getRoomInfo().getRoomUuid(), 1);
                    // The mute flags are the negated stream flags. For example, hasAudio true and
                    // hasVideo false give muteLocalStream(false, true), so audio goes out and
                    // video does not.
                    RteEngineImpl.INSTANCE.muteLocalStream(!studentStream.getHasAudio(), !studentStream.getHasVideo());
                    RteEngineImpl.INSTANCE.publish(getMainEduRoom().getRoomInfo().getRoomUuid());
                    renderStudentStream(studentStream, video_student.getVideoLayout());
                }
            }

            @Override
            public void onFailure(int code, @Nullable String reason) {

            }
        });
    }

    /**
     * Same sequence as onLocalStreamAdded, run after each local stream change so that the
     * published role, mute state and rendering follow the updated flags.
     */
    @Override
    public void onLocalStreamUpdated(@NotNull EduStreamEvent streamEvent, @NotNull EduStreamStateChangeType streamState) {
        super.onLocalStreamUpdated(streamEvent, streamState);
        EduStreamInfo streamInfo = streamEvent.getModifiedStream();
        setLocalCameraStream(streamInfo);
        LocalStreamInitOptions options = new LocalStreamInitOptions(streamInfo.getStreamUuid(), streamInfo.getStreamName(), streamInfo.getHasVideo(), streamInfo.getHasAudio());
        getMainEduRoom().getLocalUser().initOrUpdateLocalStream(options, new EduCallback<EduStreamInfo>() {
            @Override
            public void onSuccess(@Nullable EduStreamInfo res) {
                EduStreamInfo studentStream = getLocalCameraStream();
                if (studentStream != null) {
                    RteEngineImpl.INSTANCE.setClientRole(getMainEduRoom().getRoomInfo().getRoomUuid(), 1);
                    RteEngineImpl.INSTANCE.muteLocalStream(!studentStream.getHasAudio(), !studentStream.getHasVideo());
                    RteEngineImpl.INSTANCE.publish(getMainEduRoom().getRoomInfo().getRoomUuid());
                    renderStudentStream(studentStream, video_student.getVideoLayout());
                }
            }

            @Override
            public void onFailure(int code, @Nullable String reason) {

            }
        });
    }

    @Override
    public void onNetEnd(NetworkParam networkParam) {
        hideLoading();
    }

    @Override
    public void onNetError(NetworkParam networkParam) {
        hideLoading();
    }

    /**
     * The loading indicator shows with empty text; onNetEnd and onNetError both hide it, so it
     * closes whether the request succeeds or fails.
     */
    @Override
    public void onNetStart(NetworkParam networkParam) {
        showLoading("");
    }

    /**
     * Handles one changed remote stream. A teacher camera updates its model entry and tile; a
     * teacher screen share from a new sharer rebuilds the speaker list with the sharer first; any
     * other publisher's stream goes to video_student.
     */
    @Override
    public void onRemoteStreamUpdated(@NotNull EduStreamEvent streamEvent, @NotNull EduStreamStateChangeType streamState, @NotNull EduRoom classRoom) {
        Log.e(TAG, "------onRemoteStreamUpdated");
        super.onRemoteStreamUpdated(streamEvent, streamState, classRoom);
        EduStreamInfo remoteStream = streamEvent.getModifiedStream();
        EduBaseUserInfo fromUser = remoteStream.getPublisher();
        // Any role other than TEACHER takes the else branch and is treated as the linked student.
        if (fromUser.getRole().equals(EduUserRole.TEACHER)) {
            if (roomState != EduRoomState.START && remoteStream.getHasAudio()) {
                muteRemoteAudio(getRtmChannel(classRoom.getRoomInfo().getRoomUuid()).getId(), remoteStream.getStreamUuid());
            }
            switch (remoteStream.getVideoSourceType()) {
                case CAMERA:
                    updateSpeakerBeanList(classRoom, remoteStream);
                    refreshStudentVideoZOrder();
                    break;
                case SCREEN:
                    // This is return, not break: a repeat update from the current sharer skips the
                    // rebuild and the rest of the method.
                    if (shareScreenUserUuid.equals(fromUser.getUserUuid()))
                        return;
                    shareScreenUserUuid = fromUser.getUserUuid();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setSpeakerVideoList();
                        }
                    });
                    break;
            }
        } else {
            // Renders into video_student and re-adds it at index 0 of its container with
            // media-overlay z-order, so the student surface draws above the other video surfaces.
            renderStudentStream(remoteStream, video_student.getVideoLayout());
            curLinkedUser = remoteStream.getPublisher();
            refreshStudentVideoZOrder();
        }
    }

    @Override
    public void onRemoteStreamsAdded(@NotNull List<EduStreamEvent> streamEvents, @NotNull EduRoom classRoom) {
        Log.e(TAG, "------onRemoteStreamsAdded");
        super.onRemoteStreamsAdded(streamEvents, classRoom);
        EduRoom curRoom = getMainEduRoom();
        // Holds the uuid of the last teacher screen-share publisher in this batch, or stays empty.
        // For example, with shareScreenUserUuid "u1" and a batch of only camera streams, user
        // stays "" and differs from "u1", so the sharer is cleared and the list rebuilt.
        String user = "";
        for (EduStreamEvent streamEvent : streamEvents) {
            EduStreamInfo streamInfo = streamEvent.getModifiedStream();
            EduBaseUserInfo publisher = streamInfo.getPublisher();
            if (publisher.getRole().equals(EduUserRole.TEACHER)) {
                if (roomState != EduRoomState.START && streamInfo.getHasAudio()) {
                    muteRemoteAudio(getRtmChannel(classRoom.getRoomInfo().getRoomUuid()).getId(), streamInfo.getStreamUuid());
                }
                switch (streamInfo.getVideoSourceType()) {
                    case CAMERA:
                        // Each camera tile is added on the UI thread; addSpeakerVideoView skips
                        // streams already in the model or already shown as a tile.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addSpeakerVideoView(streamInfo, curRoom);
                            }
                        });
                        refreshStudentVideoZOrder();
                        break;
                    case SCREEN:
                        user = streamInfo.getPublisher().getUserUuid();
                        break;
                }
            } else {
                renderStudentStream(streamInfo, video_student.getVideoLayout());
                curLinkedUser = streamInfo.getPublisher();
                refreshStudentVideoZOrder();
            }
        }
        // The speaker list is rebuilt only when the batch's sharer differs from the stored one,
        // which includes the case of clearing it.
        if (!user.equals(shareScreenUserUuid)) {
            shareScreenUserUuid = user;
            runOnUiThread(this::setSpeakerVideoList);
        }
    }

    /**
     * Handles the initial set of remote streams. The teacher model is rebuilt from scratch, but
     * addStream creates no tiles; the tiles are drawn by setSpeakerVideoList when setRoomState
     * reaches the live state. A screen share is shown at once.
     */
    @Override
    public void onRemoteStreamsInitialized(@NotNull List<? extends EduStreamInfo> streamInfos, @NotNull EduRoom classRoom) {
        Log.e(TAG, "------onRemoteStreamsInitialized");
        super.onRemoteStreamsInitialized(streamInfos, classRoom);

        // Move the first student stream to the end of the list
        for (int i = 0; i < streamInfos.size(); i++) {
            if (streamInfos.get(i).getPublisher().getRole().equals(EduUserRole.STUDENT)) {
                // The swap changes the list that was passed in. For example, [S, T1, T2] with S a
                // student becomes [T2, T1, S], so teacher order changes as well.
                Collections.swap(streamInfos, streamInfos.size() - 1, i);
                break;
            }
        }

        EduRoom curRoom = getMainEduRoom();
        // Cleared first so that a repeated initialisation does not keep entries for streams that
        // are gone.
        classRoomTeacherBeanList.clear();
        for (EduStreamInfo stream : streamInfos) {
            EduBaseUserInfo fromUser = stream.getPublisher();
            if (fromUser.getRole().equals(EduUserRole.TEACHER)) {
                if (roomState != EduRoomState.START && stream.getHasAudio()) {
                    muteRemoteAudio(getRtmChannel(classRoom.getRoomInfo().getRoomUuid()).getId(), stream.getStreamUuid());
                }
                switch (stream.getVideoSourceType()) {
                    case CAMERA:
                        addStream(stream, curRoom);
                        break;
                    case SCREEN:
                        layout_whiteboard.setVisibility(View.GONE);
                        layout_share_video.setVisibility(View.VISIBLE);
                        layout_share_video.removeAllViews();
                        renderStream(getMainEduRoom(), stream, layout_share_video);
                        // Marks the share as active and records the sharer, so that
                        // displayShareScreen and later setSpeakerVideoList calls put the sharer's
                        // camera first.
                        usScreenShare = true;
                        shareScreenUserUuid = fromUser.getUserUuid();
                        break;
                }
            } else {
                Log.e(TAG, "发现有远端连麦流,立即渲染");
                renderStudentStream(stream, video_student.getVideoLayout());
                curLinkedUser = stream.getPublisher();
                refreshStudentVideoZOrder();
            }
        }

        // Applies the state once all streams are in place; in the live state this builds the tiles
        // from the model just filled.
        setRoomState();
    }

    @Override
    public void onRemoteStreamsRemoved(@NotNull List<EduStreamEvent> streamEvents, @NotNull EduRoom classRoom) {
        Log.e(TAG, "------onRemoteStreamsRemoved");
        super.onRemoteStreamsRemoved(streamEvents, classRoom);
        for (EduStreamEvent streamEvent : streamEvents) {
            EduStreamInfo streamInfo = streamEvent.getModifiedStream();
            EduBaseUserInfo publisher = streamInfo.getPublisher();
            // Only teacher camera removals are acted on here: the model entry is dropped and its
            // tile removed on the UI thread.
            if (publisher.getRole().equals(EduUserRole.TEACHER)) {
                switch (streamInfo.getVideoSourceType()) {
                    case CAMERA:
                        deleteFromSpeakerList(streamInfo, classRoom);
                        break;
                }
            } else {
                // A null container hides video_student and passes null to renderStream for this
                // stream.
                renderStudentStream(streamInfo, null);
                // Cleared only when the removed stream belongs to the tracked publisher, so
                // removing some other non-teacher stream keeps it.
                if (curLinkedUser != null && curLinkedUser.equals(streamInfo.getPublisher())) {
                    curLinkedUser = null;
                }
            }
        }
    }

    @Override
    public void onRemoteUserLeft(@NonNull EduUserEvent userEvent, @NonNull EduRoom classRoom) {
        super.onRemoteUserLeft(userEvent, classRoom);
        if (audienceListFragment != null) {
            // Each user-list change refreshes the audience tab from the room's current user list.
            audienceListFragment.refreshList(classRoom);
        }
    }

    @Override
    public void onRemoteUsersInitialized(@NonNull List<? extends EduUserInfo> users, @NonNull EduRoom classRoom) {
        super.onRemoteUsersInitialized(users, classRoom);
        if (audienceListFragment != null) {
            audienceListFragment.refreshList(classRoom);
        }
    }

    @Override
    public void onRemoteUsersJoined(@NonNull List<? extends EduUserInfo> users, @NonNull EduRoom classRoom) {
        super.onRemoteUsersJoined(users, classRoom);
        if (audienceListFragment != null) {
            audienceListFragment.refreshList(classRoom);
        }
    }

    /**
     * Only clears the revRecordMsg flag, and does so on the UI thread.
     */
    @Override
    public void onRoomPropertyChanged(@NotNull EduRoom classRoom, @Nullable Map<String, Object> cause) {
        super.onRoomPropertyChanged(classRoom, cause);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (revRecordMsg) {
                    revRecordMsg = false;
                }
            }
        });
    }

    @Override
    public void onRoomStatusChanged(@NotNull EduRoomChangeType type, @NotNull EduUserInfo operatorUser, @NotNull EduRoom classRoom) {
        super.onRoomStatusChanged(type, operatorUser, classRoom);
        // INIT only logs and leaves roomState unchanged; START and END overwrite it before
        // setRoomState runs below.
        if (classRoom.getRoomStatus().getCourseState() == EduRoomState.INIT) {
            Log.d(TAG, "房间初始化");
        } else if (classRoom.getRoomStatus().getCourseState() == EduRoomState.START) {
            Log.d(TAG, "房间会议开始");
            roomState = EduRoomState.START;
            // A server START counts as the end of the countdown even before the reserved time, so
            // setRoomState can reach the live branch, and the timer is stopped.
            isCountDownFinished = true;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } else if (classRoom.getRoomStatus().getCourseState() == EduRoomState.END) {
            Log.d(TAG, "房间会议结束");
            roomState = EduRoomState.END;
            // The end of the room clears the screen-share flag, so a later displayShareScreen
            // shows the whiteboard or the reminder instead of the share video.
            usScreenShare = false;
        }
        setRoomState();
    }

    @Override
    public void onUserMessageReceived(@NotNull EduMsg message) {
        super.onUserMessageReceived(message);
        PeerMsg peerMessage = JsonBean.fromJson(message.getMessage(), PeerMsg.class);
        // Only cmd 1 messages are handled; their type 2, 4 or 5 picks the reject, accept or abort
        // toast, and any other type shows nothing.
        if (peerMessage.cmd == 1) {
            PeerMsg.CoVideoMsg coVideoMsg = peerMessage.getMsg(PeerMsg.CoVideoMsg.class);
            switch (coVideoMsg.type) {
                case 2:
                    ToastManager.showShort(R.string.reject_interactive);
                    break;
                case 4:
                    ToastManager.showShort(R.string.accept_interactive);
                    break;
                case 5:
                    ToastManager.showShort(R.string.abort_interactive);
                    break;
            }
        }
    }

    /**
     * The share flag is changed first because displayShareScreen reads it when choosing which
     * layer to show.
     */
    @Override
    protected void closeShareScreen() {
        usScreenShare = false;
        displayShareScreen();
    }

    @Override
    protected void openShareScreen() {
        usScreenShare = true;
        displayShareScreen();
    }

    @Override
    public boolean isCancel() {
        return false;
    }

    /**
     * After a successful join this runs initTabFragment again, which makes a fresh detail request
     * in portrait.
     */
    @Override
    protected void showFragmentWithJoinSuccess() {
        super.showFragmentWithJoinSuccess();
        initTabFragment();
    }

    private void initTabFragment() {
        // The bundle is filled once from meetingInfo and roomEntry as they stand on the first
        // call, and then given to both fragments.
        if (mBundle == null) {
            mBundle = new Bundle();
            mBundle.putString("id", meetingInfo.id);
            mBundle.putString("channel_name", meetingInfo.roomNo);
            mBundle.putSerializable("meetingInfo", meetingInfo);
            mBundle.putParcelable("roomEntry", roomEntry);
            introductionFragment.setArguments(mBundle);
            audienceListFragment.setArguments(mBundle);
        }
        Configuration mConfiguration = this.getResources().getConfiguration();
        // Landscape layouts have no tab area, so the tab containers are not looked up and no
        // detail is requested.
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }

        layout_introduction = findViewById(R.id.layout_introduction);
        layout_audience_list = findViewById(R.id.layout_audience_list);
        layout_chat_room = findViewById(R.id.layout_chat_room);

        getIntroductionDetail();
    }

    private void joinRoom() {
        // Registers this activity for manager events before joining, when a manager exists.
        if (EduApplicationManager.getInstance().getManager() != null) {
            EduApplicationManager.getInstance().getManager().setEduManagerEventListener(this);
        }
        super.joinRoom(getMainEduRoom(), roomEntry, true, false, true, new EduCallback<EduStudent>() {
            @Override
            public void onSuccess(@Nullable EduStudent res) {
                // Takes the state from the room status at join time. If the course has not
                // started, all audio is disabled engine-wide until setRoomState reaches the live
                // branch and enables it again.
                roomState = getMainEduRoom().getRoomStatus().getCourseState();
                if (roomState != EduRoomState.START) {
                    muteAllRemoteAudio();
                }
                // The fragment work is posted to the UI thread because it changes views.
                runOnUiThread(() -> LargeClassActivity2.this.showFragmentWithJoinSuccess());
            }

            @Override
            public void onFailure(int code, @Nullable String reason) {
                LargeClassActivity2.this.joinFailed(code, reason);
            }
        });
    }

    /**
     * Fetches the meeting detail and rebuilds the tabs from it; it may also start joinRoom. With
     * no meeting id it returns without making a request.
     */
    private void getIntroductionDetail() {
        if (TextUtils.isEmpty(meetingInfo.id)) {
            return;
        }

        GetMeetingDetailRequest getMeetingDetailRequest = new GetMeetingDetailRequest();
        getMeetingDetailRequest.setId(meetingInfo.id);
        getMeetingDetailRequest.setCategoryId(labelId);

        String url = ApiHosts.getAiLiveApiUrl("/live/html/getById?categoryId=" + labelId + "&id=" + meetingInfo.id);
        // With an empty label the category parameter is dropped. For example, labelId "" and id
        // "42" give "/live/html/getById?id=42".
        if (labelId == null || labelId.length() == 0) {
            url = ApiHosts.getAiLiveApiUrl("/live/html/getById?id=" + meetingInfo.id);
        }

        HttpRequestManager.getInstance().getRequest(url, getMeetingDetailRequest, new GCallback<GetMeetingDetailResponse>() {
            @Override
            protected void onGError(int code, String message) {
                super.onGError(code, message);
                // On error the join decision uses the status and user type already in meetingInfo,
                // and all three tabs are built, including the audience tab.
                if (meetingInfo.meetingStatus == 1 && meetingInfo.userType == 1) {
                    LargeClassActivity2.this.joinRoom();
                }
                tabFragmentContext.initTabFragment(
                        mTitleDataList,
                        getSupportFragmentManager(),
                        introductionFragment,
                        LargeClassActivity2.this.chatRoomFragment,
                        audienceListFragment);
            }

            @Override
            public void onGSuccess(GResponse<GetMeetingDetailResponse> response) {
                // Only code 2000 is processed; any other code leaves meetingInfo, the tabs and the
                // indicator as they were.
                if (response.data.getCode() == 2000) {
                    GetMeetingDetailResponse.DataBean dataBean = response.data.getData();
                    LargeClassActivity2.this.dataBean = dataBean;
                    dataBean.setCenterName(centerName);
                    dataBean.setLabelName(labelName);
                    // The type is stored as text; displayShareScreen compares it with "1" to
                    // choose the whiteboard over the reminder when no share is running.
                    meetingInfo.type = dataBean.getType() + "";
                    meetingInfo.meetingStatus = dataBean.getMeetingStatus();
                    meetingInfo.userType = dataBean.getSafeUserType();

                    meetingInfo.reserveStartTime = dataBean.getReserveStartTime();
                    meetingInfo.userName = dataBean.getUserName();

                    // The join decision uses the fresh values: status 1 together with user type 1
                    // starts joinRoom.
                    if (dataBean.getMeetingStatus() == 1 && dataBean.getSafeUserType() == 1) {
                        LargeClassActivity2.this.joinRoom();
                    }
                    // Hands the detail to the not-started view and hooks its countdown end to
                    // setRoomState, the same way onConfigurationChanged does for a rebuilt view.
                    layout__not_in_living_remind.setMeetInfo(dataBean);
                    layout__not_in_living_remind.setOnCountDownFinish(new kotlin.jvm.functions.Function0<kotlin.Unit>() {
                        @Override
                        public kotlin.Unit invoke() {
                            isCountDownFinished = true;
                            setRoomState();
                            return kotlin.Unit.INSTANCE;
                        }
                    });
                    // The audience tab is added only when the detail enables the viewer list;
                    // otherwise only the introduction and chat tabs are built.
                    if (1 == dataBean.getDoctorViewListEnable()) {
                        tabFragmentContext.initTabFragment(
                                mTitleDataList,
                                getSupportFragmentManager(),
                                introductionFragment,
                                chatRoomFragment,
                                audienceListFragment);
                    } else {
                        tabFragmentContext.initTabFragment(
                                mTitleDataList,
                                getSupportFragmentManager(),
                                introductionFragment,
                                chatRoomFragment);
                    }

                    // Must follow initTabFragment, because the indicator adapter reads
                    // mTitleDataList for its count and titles.
                    initIndicator();

                    setFragmentByTabIndex(mCurrentIndex);
                    // Chat is usable only once the countdown has finished; the live and preparing
                    // branches later enable it.
                    tabFragmentContext.setChatAvailable(chatRoomFragment, isCountDownFinished);
                    // Setting the base is what lets onEventBus start showing AUDIENCE_NUM counts.
                    if (1 == dataBean.getDoctorViewAmountEnable()) {
                        doctorViewAmountBase = dataBean.getDoctorViewAmountBase();
                        if (audienceListFragment != null) {
                            audienceListFragment.refreshList(null);
                        }
                    } else {
                        // When the count is disabled the base stays null, so AUDIENCE_NUM events
                        // are ignored and the number stays hidden.
                        tv_online_num.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the tab indicator over mTitleDataList with one colour-transition title per entry
     * and a fixed-width underline. It then reselects mCurrentIndex, so a reload keeps the chosen
     * tab.
     */
    private void initIndicator() {
        magicIndicator = null;
        commonNavigator = null;
        magicIndicator = findViewById(R.id.indicator);
        commonNavigator = new CommonNavigator(this);
        commonNavigator.setSmoothScroll(true);
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleDataList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getResources().getColor(R.color.color_FE6057));
                // The underline is 3dp high, 24dp wide and has a 3dp corner radius, converted to
                // pixels for this activity.
                indicator.setLineHeight(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(LargeClassActivity2.this, 3));
                indicator.setLineWidth(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(LargeClassActivity2.this, 24));
                indicator.setRoundRadius(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(LargeClassActivity2.this, 3));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.indicator_normal_color));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.indicator_select_color));
                simplePagerTitleView.setText(mTitleDataList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No ViewPager drives the indicator, so a click selects the page and
                        // scrolls with offset 0 by hand to move the underline, then shows the
                        // fragment for that index.
                        magicIndicator.onPageSelected(index);
                        magicIndicator.onPageScrolled(index, 0, 0);
                        mCurrentIndex = index;
                        setFragmentByTabIndex(index);
                    }
                });
                return simplePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Restores the saved selection in the same way as a click, so after a reload the indicator
        // matches the tab that setFragmentByTabIndex shows.
        final int selectIndex = mCurrentIndex;
        magicIndicator.onPageSelected(selectIndex);
        magicIndicator.onPageScrolled(selectIndex, 0, 0);
    }

    /**
     * Refreshes a teacher tile after its stream changes. The tile tagged with the stream uuid is
     * replaced at the same index by a new view with the current name and mute flags, and the
     * stream is rendered only while the room is START. With no matching tile the stream is added
     * instead.
     */
    public void updateVideoList(EduRoom classRoom, final EduStreamInfo streamInfo) {
        Configuration mConfiguration = this.getResources().getConfiguration();
        int margin = SizeUtils.dp2px(4);
        float aspect;
        // Tiles are full width and 43dp tall in portrait or 62dp tall in landscape, with a 4dp
        // margin on each side.
        if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            aspect = 43f;
        } else {
            aspect = 62f;
        }
        boolean existedVideo = false;
        for (int i = 0; i < layout_speaker_container.getChildCount(); i++) {
            RtcVideoView cacheVideo = (RtcVideoView) layout_speaker_container.getChildAt(i);
            // Every child of the container is cast to RtcVideoView and must carry a tag. The tile
            // builders in this class tag each tile with its stream uuid.
            if (cacheVideo.getTag().equals(streamInfo.getStreamUuid())) {
                RtcVideoView newVideo = new RtcVideoView(LargeClassActivity2.this);
                newVideo.init(R.layout.layout_video_large_class, false);
                ViewGroup.MarginLayoutParams marginLayoutParams1 = new FrameLayout.LayoutParams(-1, SizeUtils.dp2px(aspect));
                marginLayoutParams1.setMargins(margin, margin, margin, margin);
                newVideo.setLayoutParams(marginLayoutParams1);
                newVideo.setName(streamInfo.getPublisher().getUserName());
                newVideo.muteVideo(!streamInfo.getHasVideo());
                newVideo.muteAudio(!streamInfo.getHasAudio());
                newVideo.setTag(streamInfo.getStreamUuid());

                // Replacing the tile at the same index keeps the speakers in their order,
                // including a screen sharer placed first.
                layout_speaker_container.removeViewAt(i);
                layout_speaker_container.addView(newVideo, i);

                if (roomState == EduRoomState.START) {
                    renderStream(classRoom, streamInfo, newVideo.getVideoLayout());
                }
                existedVideo = true;
            }
        }
        if (!existedVideo) {
            addSpeakerVideoView(streamInfo, classRoom);
        }
    }

    /**
     * The model and the view are checked for duplicates separately: a stream already in the model
     * still gets a tile when none carries its uuid, and an existing tile stops the method after
     * the model check.
     */
    private void addSpeakerVideoView(EduStreamInfo streamInfo, EduRoom curRoom) {
        boolean existed = false;
        for (ClassRoomTeacherBean speaker : classRoomTeacherBeanList) {
            if (speaker.getStreamInfo().getStreamUuid().equals(streamInfo.getStreamUuid())) {
                existed = true;
            }
        }
        if (!existed) {
            ClassRoomTeacherBean speakerBean = new ClassRoomTeacherBean(streamInfo, curRoom);
            classRoomTeacherBeanList.add(speakerBean);
        }
        // A tile already tagged with this uuid means the stream is on screen, so no second view is
        // added.
        for (int i = 0; i < layout_speaker_container.getChildCount(); i++) {
            Object streamUuid = layout_speaker_container.getChildAt(i).getTag();
            if (streamUuid.equals(streamInfo.getStreamUuid())) {
                return;
            }
        }
        Configuration mConfiguration = this.getResources().getConfiguration();
        int margin = SizeUtils.dp2px(4);
        float aspect;
        if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            aspect = 43f;
        } else {
            aspect = 62f;
        }

        RtcVideoView newVideoView = new RtcVideoView(LargeClassActivity2.this);
        newVideoView.init(R.layout.layout_video_large_class, false);
        ViewGroup.MarginLayoutParams marginLayoutParams1 = new FrameLayout.LayoutParams(-1, SizeUtils.dp2px(aspect));
        marginLayoutParams1.setMargins(margin, margin, margin, margin);
        newVideoView.setLayoutParams(marginLayoutParams1);
        newVideoView.setName(streamInfo.getPublisher().getUserName());
        newVideoView.muteVideo(!streamInfo.getHasVideo());
        newVideoView.muteAudio(!streamInfo.getHasAudio());
        newVideoView.setTag(streamInfo.getStreamUuid());
        layout_speaker_container.addView(newVideoView);

        // Before START the tile shows name and mute state but no video; setSpeakerVideoList
        // rebuilds and renders the tiles once the room goes live.
        if (roomState == EduRoomState.START) {
            renderStream(curRoom, streamInfo, newVideoView.getVideoLayout());
        }
    }

    private void getRoomState() {
    }

    private void setRoomState() {
        // The branches are checked in order, so the countdown outranks START. For example,
        // roomState START with the countdown unfinished outside disease mode shows the countdown.
        // In disease mode, an unfinished countdown with roomState INIT matches no branch and
        // leaves the screen unchanged.
        if ((isCountDownFinished && roomState == EduRoomState.INIT)) {  //创建成功，但未开始
            roomInPrepare();
            tv_online_num.setVisibility(View.GONE);
        }
        else if (!isCountDownFinished && !isFromDisease) {
            roomInCountDown();
        }  //进行中
        else if (roomState == EduRoomState.START) {
            roomInLive();
            // Enables engine audio again, undoing the disableAudio that joinRoom applies when the
            // course had not started at join.
            cancelMuteAllRemoteAudioEnable();
        }
        else if (roomState == EduRoomState.END) {
            RoomLiveEnded();
            tv_online_num.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the speaker strip, rebuilds the tiles with rendering, enables chat, and lets taps on
     * the share area or the reminder toggle the overlays. Then it chooses the share, whiteboard or
     * reminder layer.
     */
    private void roomInLive() {
        runOnUiThread(() -> {
            layout_countdown.setVisibility(View.GONE);
            layout__not_in_living_remind.setVisibility(View.GONE);
            scroll_view_speaker.setVisibility(View.VISIBLE);
            tabFragmentContext.setChatAvailable(chatRoomFragment, true);
            layout_share_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewAnimation();
                }
            });
            layout_in_living_remind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewAnimation();
                }
            });
            setSpeakerVideoList();
        });
        // Runs after the posted block above; both post to the UI thread, so the layer choice
        // follows the speaker list setup.
        displayShareScreen();
    }


    /**
     * Picks the main layer: the share video while usScreenShare is true, otherwise the whiteboard
     * when meetingInfo.type is "1", otherwise the reminder with the paused-share message.
     */
    private void displayShareScreen() {
        runOnUiThread(() -> {
            if (usScreenShare) {
                layout_whiteboard.setVisibility(View.GONE);
                layout_share_video.setVisibility(View.VISIBLE);
                layout_in_living_remind.setVisibility(View.GONE);
            } else {
                if ("1".equals(meetingInfo.type)) {
                    layout_whiteboard.setVisibility(View.VISIBLE);
                    layout_share_video.setVisibility(View.GONE);
                    layout_in_living_remind.setVisibility(View.GONE);
                } else {
                    layout_whiteboard.setVisibility(View.GONE);
                    layout_share_video.setVisibility(View.GONE);
                    layout_in_living_remind.setVisibility(View.VISIBLE);
                }
                // The paused-share text is set in both non-share branches, even when the reminder
                // stays hidden behind the whiteboard.
                tv_in_living_remind_msg.setText("屏幕分享暂停");
            }
        });
    }

    /**
     * The room exists but the course has not started: the live and countdown parts are hidden, the
     * not-started view shows its preparing state, and chat is already open.
     */
    private void roomInPrepare() {
        runOnUiThread(() -> {
            layout_in_living_remind.setVisibility(View.GONE);
            layout_countdown.setVisibility(View.GONE);
            scroll_view_speaker.setVisibility(View.GONE);
            layout__not_in_living_remind.showPreparingState();
            tabFragmentContext.setChatAvailable(chatRoomFragment, true);
            layout__not_in_living_remind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewAnimation();
                }
            });
        });
    }

    /**
     * Hides the live parts, shows the not-started view with the ended message, closes chat, and
     * leaves the main room when there is one.
     */
    private void RoomLiveEnded() {
        runOnUiThread(() -> {
            layout_in_living_remind.setVisibility(View.GONE);
            layout_countdown.setVisibility(View.GONE);
            scroll_view_speaker.setVisibility(View.GONE);
            layout__not_in_living_remind.setVisibility(View.VISIBLE);
            tv_not_in_living_remind_msg.setText("会议结束");
            tabFragmentContext.setChatAvailable(chatRoomFragment, false);
            layout__not_in_living_remind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewAnimation();
                }
            });
            if (getMainEduRoom() != null) {
                getMainEduRoom().leave();
            }
        });
    }

    /**
     * Shows only the countdown panel and starts the timer. setCountDownTimer is called inside the
     * posted block, so the timer is created on the UI thread.
     */
    private void roomInCountDown() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layout_in_living_remind.setVisibility(View.GONE);
                scroll_view_speaker.setVisibility(View.GONE);
                layout__not_in_living_remind.setVisibility(View.GONE);
                layout_countdown.setVisibility(View.VISIBLE);
                layout_countdown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setViewAnimation();
                    }
                });
                // Safe to reach more than once: setCountDownTimer creates and starts a timer only
                // while countDownTimer is null.
                setCountDownTimer();
            }
        });
    }

    /**
     * Counts down to meetingInfo.reserveStartTime, parsed with the pattern "yyyy-MM-dd HH:mm:ss",
     * and ticks every second. For example, a start at 10:00:00 with the clock at 09:58:30 gives
     * 90000 ms, that is 90 ticks.
     */
    private void setCountDownTimer() {
        // Loads the not-started cover into the countdown panel, with a default drawable as
        // placeholder.
        ImageLoaderHolder.getInstance().load(iv_cover, meetingInfo.liveNotBeginCover, R.drawable.v2_ic_doctor_default);
        long futureTimeMillions = TimeUtil.getTimeMillions("yyyy-MM-dd HH:mm:ss", meetingInfo.reserveStartTime);
        // The null check keeps repeated setRoomState calls from starting a second timer. A start
        // time already past gives a non-positive duration, and CountDownTimer.start then calls
        // onFinish at once.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(futureTimeMillions - System.currentTimeMillis(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Map<String, Long> map = TimeUtil.formatTime(millisUntilFinished);

                    StringBuilder builder = new StringBuilder();
                    builder.append("距离会议开始还有\n");

                    // Records where each number sits in the text. After the 9-character prefix,
                    // minutes 5 and seconds 9 give the spans [9,10) and [11,12), so only the
                    // digits are coloured and the unit labels are not.
                    List<ColorfulTextBean> colorfulTextBeanList = new ArrayList<>();
                    String[] keys = {"天", "小时", "分", "秒"};
                    for (int i = 0; i < keys.length; i++) {
                        String key = keys[i];
                        // Units missing from the formatted map are left out of the text entirely
                        // rather than shown as zero.
                        if (map.containsKey(key)) {
                            String time = String.valueOf(map.get(key));
                            ColorfulTextBean tempBean = new ColorfulTextBean(
                                    builder.length(), builder.length()+time.length());
                            colorfulTextBeanList.add(tempBean);

                            builder.append(time).append(key);
                        }
                    }

                    String countDownString = builder.toString();
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append(countDownString);
                    for (int index = 0; index < colorfulTextBeanList.size(); index++) {
                        ColorfulTextBean colorfulTextBean = colorfulTextBeanList.get(index);
                        // 高亮
                        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FE6057")),
                                colorfulTextBean.getStartIndex(),
                                colorfulTextBean.getEndIndex(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    tv_count_down.setText(ssb);
                }

                @Override
                public void onFinish() {
                    // Marks the countdown as done so that setRoomState moves on to the preparing,
                    // live or ended branch.
                    isCountDownFinished = true;
                    countDownTimer.cancel();
                    setRoomState();
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Toggles the title bar and the screen-shift button with slide animations. Each view's
     * visibility changes only in onAnimationEnd, so the direction is chosen from the visibility it
     * has when the tap arrives.
     */
    private void setViewAnimation() {
        // Running animations are cleared before the current visibility decides whether to enter or
        // exit.
        layout_title.clearAnimation();
        iv_screen_shift.clearAnimation();

        if (layout_title.getVisibility() == View.GONE) {
            mTitleAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_enter_from_top);
            mTitleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layout_title.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            layout_title.startAnimation(mTitleAnimation);
        } else {
            mTitleAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_exit_from_top);
            mTitleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layout_title.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            layout_title.startAnimation(mTitleAnimation);
        }

        if (iv_screen_shift.getVisibility() == View.GONE) {
            mScreenShiftAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_enter_from_bottom);
            mScreenShiftAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    iv_screen_shift.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            iv_screen_shift.startAnimation(mScreenShiftAnimation);
        } else {
            mScreenShiftAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_exit_from_bottom);
            mScreenShiftAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    iv_screen_shift.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            iv_screen_shift.startAnimation(mScreenShiftAnimation);
        }
    }

    private RtmChannel getRtmChannel(String channelId) {
        // The first channel created is cached and returned on every later call, whatever channel
        // id is passed in.
        if (rtmChannel == null) {
            rtmChannel = RteEngineImpl.INSTANCE.getRtmClient().createChannel(channelId, null);
        }
        return rtmChannel;
    }

    /**
     * Shows the tab container for the index through tabFragmentContext and sends an analytics
     * event: 0 for introduction, 1 for chat, 2 for audience. Any other index sends an empty event
     * name.
     */
    private void setFragmentByTabIndex(int index) {
        tabFragmentContext.setFragmentVisibleByTabIndex(index, layout_introduction, layout_chat_room, layout_audience_list);
        String event = "";
        switch (index) {
            case 0:
                event = "specialistCenter_liveDetail_introductionClick_HY_Doc";
                break;
            case 1:
                event = "specialistCenter_liveDetail_chatClick_HY_Doc";
                break;
            case 2:
                event = "specialistCenter_liveDetail_audienceClick_HY_Doc";
                break;
        }
        AnalyticsTracker.getInstance().trackEvent(event, "centerName", centerName);
    }

    private void muteRemoteAudio(String channelId, String streamId) {
    }

    /**
     * enableAudio and the disableAudio below act on the whole engine, not on one stream.
     */
    private void cancelMuteAllRemoteAudioEnable() {
        RteEngineImpl.INSTANCE.getRtcEngine().enableAudio();
    }

    private void muteAllRemoteAudio() {
        RteEngineImpl.INSTANCE.getRtcEngine().disableAudio();
    }

    /**
     * Removes the first model entry with the stream's uuid, then removes the matching tile on the
     * UI thread.
     */
    private void deleteFromSpeakerList(EduStreamInfo streamInfo, EduRoom classRoom) {
        Iterator<ClassRoomTeacherBean> ite = classRoomTeacherBeanList.iterator();
        while (ite.hasNext()) {
            ClassRoomTeacherBean bean = ite.next();
            if (bean.getStreamInfo().getStreamUuid().equals(streamInfo.getStreamUuid())) {
                ite.remove();
                break;
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeVideoView(streamInfo, classRoom);
            }
        });
    }

    /**
     * Updates the model only; tiles for these entries appear when setSpeakerVideoList runs.
     */
    private void addStream(EduStreamInfo streamInfo, EduRoom curRoom) {
        boolean found = false;
        for (int i = 0; i < classRoomTeacherBeanList.size(); i++) {
            ClassRoomTeacherBean bean = classRoomTeacherBeanList.get(i);
            if (bean.getStreamInfo().getStreamUuid().equals(streamInfo.getStreamUuid())) {
                found = true;
                break;
            }
        }
        if (!found) {
            ClassRoomTeacherBean speakerBean = new ClassRoomTeacherBean(streamInfo, curRoom);
            classRoomTeacherBeanList.add(speakerBean);
        }
    }

    /**
     * Rebuilds every speaker tile from the model, with the screen sharer's entry swapped to the
     * front. For example, [A, B, C] with C sharing becomes [C, B, A]. With no sharer, or the
     * sharer already first, swapIndex stays 0 and the order is kept.
     */
    private void setSpeakerVideoList() {
        int swapIndex = 0;
        for (int index = 0; index < classRoomTeacherBeanList.size(); index++) {
            ClassRoomTeacherBean bean = classRoomTeacherBeanList.get(index);
            if (shareScreenUserUuid.equals(bean.getStreamInfo().getPublisher().getUserUuid())) {
                swapIndex = index;
                break;
            }
        }
        if (swapIndex != 0) {
            Collections.swap(classRoomTeacherBeanList, 0, swapIndex);
        }

        Configuration mConfiguration = this.getResources().getConfiguration();
        // Clears the old tiles before the model is drawn again; each addView below then requests
        // its own layout.
        layout_speaker_container.removeAllViewsInLayout();
        int margin = SizeUtils.dp2px(4);
        float aspect = 62f;
        if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT ) {
            aspect = 43f;
        }

        for (int i = 0; i < classRoomTeacherBeanList.size(); i++) {
            ClassRoomTeacherBean bean = classRoomTeacherBeanList.get(i);

            RtcVideoView newVideoView = new RtcVideoView(LargeClassActivity2.this);
            newVideoView.init(R.layout.layout_video_large_class, false);
            ViewGroup.MarginLayoutParams marginLayoutParams1 = new FrameLayout.LayoutParams(-1, SizeUtils.dp2px(aspect));
            marginLayoutParams1.setMargins(margin, margin, margin, margin);
            newVideoView.setLayoutParams(marginLayoutParams1);
            newVideoView.setName(bean.getStreamInfo().getPublisher().getUserName());
            newVideoView.muteVideo(!bean.getStreamInfo().getHasVideo());
            newVideoView.muteAudio(!bean.getStreamInfo().getHasAudio());
            newVideoView.setTag(bean.getStreamInfo().getStreamUuid());
            layout_speaker_container.addView(newVideoView);

            // Tiles built before START show only name and mute state; roomInLive calls this again
            // to render them.
            if (roomState == EduRoomState.START) {
                renderStream(bean.getRoom(), bean.getStreamInfo(), newVideoView.getVideoLayout());
            }
        }
    }

    /**
     * Shows video_student for a non-null container and hides it for null. The posted
     * removeAllViews clears any earlier rendering in the container.
     */
    private void renderStudentStream(EduStreamInfo streamInfo, ViewGroup viewContainer) {
        if (viewContainer != null) {
            runOnUiThread(() -> viewContainer.removeAllViews());
        }
        // Applied right away, while the container clearing above is posted to the UI thread and
        // may run later.
        video_student.setViewVisibility(viewContainer == null ? View.GONE : View.VISIBLE);

        video_student.setName(streamInfo.getPublisher().getUserName());
        renderStream(getMainEduRoom(), streamInfo, viewContainer);
        video_student.muteVideo(!streamInfo.getHasVideo());
        video_student.muteAudio(!streamInfo.getHasAudio());
    }

    private void refreshStudentVideoZOrder() {
        runOnUiThread(() -> {
            removeFromParent(video_student);
            // Re-adding at index 0 and marking the first child of the video layout as a media
            // overlay makes its SurfaceView draw above other surfaces. When the layout has no
            // child, getChildAt returns null and the z-order step is skipped.
            layout_video_student.addView(video_student, 0, new FrameLayout.LayoutParams(-1, -1));
            SurfaceView surfaceView = (SurfaceView) video_student.getVideoLayout().getChildAt(0);
            if (surfaceView != null) {
                surfaceView.setZOrderMediaOverlay(true);
            }
        });
    }

    /**
     * A stream already in the model gets a new bean at the same index and its tile refreshed
     * through updateVideoList; an unknown stream is added through addSpeakerVideoView. Both run on
     * the UI thread.
     */
    private void updateSpeakerBeanList(EduRoom classRoom, EduStreamInfo streamInfo) {
        boolean nonJoined = true;
        for (int i = 0; i < classRoomTeacherBeanList.size(); i++) {
            ClassRoomTeacherBean bean = classRoomTeacherBeanList.get(i);
            if (streamInfo.getStreamUuid().equals(bean.getStreamInfo().getStreamUuid())) {
                classRoomTeacherBeanList.set(i, new ClassRoomTeacherBean(streamInfo, classRoom));
                nonJoined = false;
                break;
            }
        }
        if (nonJoined) {
            runOnUiThread(() -> addSpeakerVideoView(streamInfo, classRoom));
        } else {
            runOnUiThread(() -> updateVideoList(classRoom, streamInfo));
        }
    }

    /**
     * Removes each tile tagged with the stream's uuid and then calls renderStream for that stream
     * with a null container.
     */
    private void removeVideoView(EduStreamInfo streamInfo, EduRoom classRoom) {
        for (int i = 0; i < layout_speaker_container.getChildCount(); i++) {
            String streamUuid = layout_speaker_container.getChildAt(i).getTag().toString();
            if (streamUuid.equals(streamInfo.getStreamUuid())) {
                layout_speaker_container.removeViewAt(i);
                renderStream(classRoom, streamInfo, null);
            }
        }
    }
}
