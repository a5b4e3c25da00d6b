/*
 * Base of the classroom screens: it reads the meeting and room entry from the intent, creates the
 * classroom through the shared EduManager and leaves it when destroyed. Subclasses call joinRoom,
 * which registers this activity as the room's listener and optionally the user's, so the SDK's
 * callbacks land in the overrides here. Teacher screen-share streams are rendered into
 * layout_share_video and reported through openShareScreen and closeShareScreen. Room chat goes to
 * the chat fragment through tabFragmentContext, and the user's own mute toggles are routed into
 * onLocalStreamUpdated.
 */
package io.agora.education.classroom;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrenix.doctor.R;
import com.torrenix.doctor2.module.education.bean.MeetingInfo;
import com.torrenix.library.views.kprogresshud.KProgressHUD;

import io.agora.education.EduApplicationManager;
import io.agora.education.api.EduCallback;
import io.agora.education.api.manager.EduManager;
import io.agora.education.api.manager.listener.EduManagerEventListener;
import io.agora.education.api.message.EduMsg;
import io.agora.education.api.room.EduRoom;
import io.agora.education.api.room.data.EduRoomChangeType;
import io.agora.education.api.room.data.RoomCreateOptions;
import io.agora.education.api.room.listener.EduRoomEventListener;
import io.agora.education.api.stream.data.EduStreamEvent;
import io.agora.education.api.stream.data.EduStreamInfo;
import io.agora.education.api.stream.data.EduStreamStateChangeType;
import io.agora.education.api.stream.data.LocalStreamInitOptions;
import io.agora.education.api.stream.data.VideoSourceType;
import io.agora.education.api.user.EduStudent;
import io.agora.education.api.user.data.EduUserEvent;
import io.agora.education.api.user.data.EduUserInfo;
import io.agora.education.api.user.data.EduUserRole;
import io.agora.education.api.user.listener.EduUserEventListener;
import io.agora.education.classroom.bean.RoomEntry;
import io.agora.education.classroom.bean.msg.ChannelMsg;
import io.agora.education.classroom.fragment.ChatRoomFragment;
import io.agora.education.classroom.fragment.WhiteBoardFragment;
import io.agora.education.constant.ClassRoomBundleKey;

import java.util.List;
import java.util.Map;

/**
 * A classroom screen. It opens with extras "roomEntry" and bundle_data/meeting_info, creates the
 * classroom through the EduManager set up for this meeting and joins it on request. Room chat
 * goes to the chat tab, a teacher's screen share is shown in layout_share_video, and the
 * whiteboard fills layout_whiteboard once joined. Subclasses react to the rest.
 */
public abstract class BaseClassActivity extends AppCompatActivity
        implements EduRoomEventListener, EduUserEventListener, EduManagerEventListener {
    @BindView(R.id.layout_whiteboard) FrameLayout layout_whiteboard;
    @BindView(R.id.layout_share_video) FrameLayout layout_share_video;
    @BindView(R.id.iv_screen_shift) ImageView iv_screen_shift;

    protected RoomEntry roomEntry;
    protected MeetingInfo meetingInfo;
    protected boolean isCountDownFinished;
    protected boolean revRecordMsg;
    /**
     * Final and created with the activity, so showFragmentWithJoinSuccess and
     * recoveryFragmentWithConfigChanged always work on this one whiteboard instance.
     */
    protected final WhiteBoardFragment whiteboardFragment = new WhiteBoardFragment();
    protected final ChatRoomFragment chatRoomFragment = new ChatRoomFragment();
    /**
     * Holds the chat permission state chosen in initData; incoming chat messages reach
     * chatRoomFragment through it.
     */
    protected final TabFragmentContext tabFragmentContext = new TabFragmentContext();
    /**
     * Null when no EduManager was set up or no room entry came with the intent; the code here
     * checks for null before using it.
     */
    private EduRoom mainEduRoom;
    /**
     * Set once the stream started by joinRoom's autoPublish is ready, or through
     * setLocalCameraStream; the mute methods read its current flags.
     */
    private EduStreamInfo localCameraStream;
    private KProgressHUD progressHud;

    /** The RoomType value of the classroom this screen shows. */
    protected abstract int getClassType();

    @LayoutRes
    protected abstract int getLayoutResId();

    /** The server took this user out of the room. */
    protected abstract void leaveRoomByServer();

    protected abstract void openShareScreen();

    protected abstract void closeShareScreen();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife binds the fields, and binding must come before
        // initView, which uses iv_screen_shift.
        setContentView(getLayoutResId());
        ButterKnife.bind(this);
        initData();
        initView();
    }

    protected void initData() {
        roomEntry = getIntent().getParcelableExtra("roomEntry");
        // The intent must carry the bundle with a MeetingInfo in it; without them this line or the
        // next throws.
        meetingInfo = (MeetingInfo) getIntent().getBundleExtra(ClassRoomBundleKey.BUNDLE_DATA).getSerializable(ClassRoomBundleKey.MEETING_INFO);
        tabFragmentContext.setChatRoomState(meetingInfo.forbidChat ? new ChatRoomForbiddenState() : new ChatRoomAllowState());
        EduManager manager = EduApplicationManager.getInstance().getManager();
        if (manager != null && roomEntry != null) {
            // Only creates the local classroom object; joining happens later in joinRoom.
            mainEduRoom = manager.createClassroom(new RoomCreateOptions(roomEntry.roomUuid, roomEntry.roomName, getClassType()));
        }
    }

    protected void initView() {
        // Switches to whichever orientation the screen is not in now.
        iv_screen_shift.setOnClickListener(v -> setRequestedOrientation(
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
    }

    /**
     * Joins room as the user EduManager was set up with. autoPublish also publishes that user's
     * camera and microphone as stream entry.streamUid; no media flows here, so autoSubscribe
     * changes nothing. needUserListener reports changes made to the local stream by others.
     */
    protected void joinRoom(EduRoom room, RoomEntry entry, boolean autoSubscribe, boolean autoPublish,
                            boolean needUserListener, EduCallback<EduStudent> callback) {
        // Covers the case where initData left mainEduRoom null, answering with code -1 instead of
        // throwing.
        if (room == null) {
            callback.onFailure(-1, "no classroom to join");
            return;
        }
        // Registered before joining so that room events raised during the join already reach this
        // activity.
        room.setEventListener(this);
        room.joinClassroom(new EduCallback<EduStudent>() {
            @Override
            public void onSuccess(@Nullable EduStudent student) {
                if (needUserListener) {
                    student.setEventListener(BaseClassActivity.this);
                }
                if (autoPublish) {
                    // The stream is identified by the entry's streamUid as text (1234 becomes
                    // "1234") and named with the entry's userName.
                    student.initOrUpdateLocalStream(new LocalStreamInitOptions(String.valueOf(entry.streamUid), entry.userName, true, true),
                            new EduCallback<EduStreamInfo>() {
                                @Override
                                public void onSuccess(@Nullable EduStreamInfo res) {
                                    // Stored for the mute methods; a failed setup leaves any
                                    // earlier value in place.
                                    localCameraStream = res;
                                }

                                @Override
                                public void onFailure(int code, @Nullable String msg) {
                                }
                            });
                }
                // Called right after the stream setup starts, not after it ends, so
                // localCameraStream may still be null when the caller's onSuccess runs.
                callback.onSuccess(student);
            }

            @Override
            public void onFailure(int code, @Nullable String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /** Tells why the classroom could not be joined and leaves it. */
    protected void joinFailed(int code, String msg) {
        // A null or empty msg is replaced by a fixed default text; finishing then leaves the room
        // through onDestroy.
        Toast.makeText(this, TextUtils.isEmpty(msg) ? "加入会议失败" : msg, Toast.LENGTH_SHORT).show();
        finish();
    }

    /** Once joined, the whiteboard is shown. */
    protected void showFragmentWithJoinSuccess() {
        if (!whiteboardFragment.isAdded()) {
            // commitNowAllowingStateLoss adds the fragment at once and does not throw if the state
            // was already saved. The isAdded check keeps a second join from adding it twice.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_whiteboard, whiteboardFragment)
                    .commitNowAllowingStateLoss();
        }
    }

    /** After a new layout was set, the whiteboard moves into its new container. */
    protected void recoveryFragmentWithConfigChanged() {
        if (whiteboardFragment.isAdded()) {
            // Removed and re-added in two immediate commits so the fragment builds a fresh view
            // inside the layout_whiteboard of the current layout. A fragment not yet added is left
            // alone.
            getSupportFragmentManager().beginTransaction().remove(whiteboardFragment).commitNowAllowingStateLoss();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_whiteboard, whiteboardFragment)
                    .commitNowAllowingStateLoss();
        }
    }

    public EduRoom getMainEduRoom() {
        return mainEduRoom;
    }

    protected EduStreamInfo getLocalCameraStream() {
        return localCameraStream;
    }

    protected void setLocalCameraStream(EduStreamInfo localCameraStream) {
        this.localCameraStream = localCameraStream;
    }

    /** The screen a teacher shares in the main room, or null. */
    protected EduStreamInfo getScreenShareStream() {
        if (mainEduRoom != null) {
            // Returns the first stream whose source is SCREEN, whoever publishes it; unlike
            // isTeacherScreen, it does not check the publisher's role.
            for (EduStreamInfo stream : mainEduRoom.getFullStreamList()) {
                if (stream.getVideoSourceType() == VideoSourceType.SCREEN) {
                    return stream;
                }
            }
        }
        return null;
    }

    /** Shows stream in viewGroup; a null viewGroup takes the stream off screen. */
    protected void renderStream(EduRoom room, EduStreamInfo stream, @Nullable ViewGroup viewGroup) {
        // Runs on the UI thread because setting a stream view touches views. If the room has no
        // local user, the call does nothing.
        runOnUiThread(() -> {
            EduStudent user = room.getLocalUser();
            if (user != null) {
                user.setStreamView(stream, room.getRoomInfo().getRoomUuid(), viewGroup);
            }
        });
    }

    protected void muteLocalAudio(boolean mute) {
        // Keeps the current video flag and sets only audio: with video on, muteLocalAudio(true)
        // passes hasVideo true and hasAudio false.
        changeLocalStream(localCameraStream != null && localCameraStream.getHasVideo(), !mute, EduStreamStateChangeType.Audio);
    }

    protected void muteLocalVideo(boolean mute) {
        // Mirror of muteLocalAudio: audio keeps its current flag and video takes the requested
        // state.
        changeLocalStream(!mute, localCameraStream != null && localCameraStream.getHasAudio(), EduStreamStateChangeType.Video);
    }

    /** The changed local stream goes the way a change made by others goes. */
    private void changeLocalStream(boolean hasVideo, boolean hasAudio, EduStreamStateChangeType type) {
        EduStreamInfo stream = localCameraStream;
        // With no local stream yet, a mute request does nothing.
        if (stream != null) {
            // The copy keeps the stream's id, name, source and publisher. localCameraStream itself
            // is not changed, and nothing goes to the SDK here, only to onLocalStreamUpdated,
            // which subclasses override.
            EduStreamInfo changed = new EduStreamInfo(stream.getStreamUuid(), stream.getStreamName(),
                    stream.getVideoSourceType(), hasVideo, hasAudio, stream.getPublisher());
            onLocalStreamUpdated(new EduStreamEvent(changed, stream.getPublisher()), type);
        }
    }

    protected void showLeaveDialog() {
        // Cancel only closes the dialog; Leave finishes the activity, whose onDestroy leaves the
        // room.
        new AlertDialog.Builder(this)
                .setMessage("确定离开会议吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("离开", (dialog, which) -> finish())
                .show();
    }

    protected void removeFromParent(View view) {
        // A view can have only one parent, so callers detach it here before placing it in another
        // container; a view without a ViewGroup parent is left as it is.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void showLoading(String label) {
        // The HUD is built on first use and then reused.
        if (progressHud == null) {
            progressHud = KProgressHUD.create(this);
            progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }
        progressHud.setLabel(TextUtils.isEmpty(label) ? null : label);
        // Skipped when the HUD is already on screen, so repeated calls only update the label.
        if (!progressHud.isShowing()) {
            progressHud.show();
        }
    }

    public void hideLoading() {
        if (progressHud != null) {
            // Does nothing if showLoading was never called.
            progressHud.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        if (mainEduRoom != null) {
            // Left before super.onDestroy; skipped when the classroom was never created.
            mainEduRoom.leave();
        }
        super.onDestroy();
    }

    /**
     * Left empty so that subclasses override only the events they need.
     */
    @Override
    public void onRemoteUsersInitialized(List<? extends EduUserInfo> users, EduRoom classRoom) {
    }

    @Override
    public void onRemoteUsersJoined(List<? extends EduUserInfo> users, EduRoom classRoom) {
    }

    /** The local user leaving, seen from the room, means the server took it out. */
    @Override
    public void onRemoteUserLeft(EduUserEvent userEvent, EduRoom classRoom) {
        EduStudent user = classRoom.getLocalUser();
        // Comparing uuids decides whether the user who left is this device's own user; other users
        // leaving are ignored here.
        if (user != null && user.getUserInfo().getUserUuid().equals(userEvent.getModifiedUser().getUserUuid())) {
            leaveRoomByServer();
        }
    }

    @Override
    public void onRemoteStreamsInitialized(List<? extends EduStreamInfo> streams, EduRoom classRoom) {
    }

    @Override
    public void onRemoteStreamsAdded(List<EduStreamEvent> streamEvents, EduRoom classRoom) {
        for (EduStreamEvent event : streamEvents) {
            // Only screen streams published by a teacher count. Each one is rendered into
            // layout_share_video and then openShareScreen is called directly, not on the UI thread
            // as the rendering is.
            if (isTeacherScreen(event.getModifiedStream())) {
                renderStream(classRoom, event.getModifiedStream(), layout_share_video);
                openShareScreen();
            }
        }
    }

    @Override
    public void onRemoteStreamUpdated(EduStreamEvent streamEvent, EduStreamStateChangeType type, EduRoom classRoom) {
    }

    @Override
    public void onRemoteStreamsRemoved(List<EduStreamEvent> streamEvents, EduRoom classRoom) {
        for (EduStreamEvent event : streamEvents) {
            if (isTeacherScreen(event.getModifiedStream())) {
                // A null container takes the screen off display before closeShareScreen runs.
                renderStream(classRoom, event.getModifiedStream(), null);
                closeShareScreen();
            }
        }
    }

    private boolean isTeacherScreen(EduStreamInfo stream) {
        return stream.getVideoSourceType() == VideoSourceType.SCREEN && stream.getPublisher().getRole() == EduUserRole.TEACHER;
    }

    @Override
    public void onRoomStatusChanged(EduRoomChangeType type, EduUserInfo operatorUser, EduRoom classRoom) {
    }

    @Override
    public void onRoomPropertyChanged(EduRoom classRoom, Map<String, Object> cause) {
    }

    @Override
    public void onRoomChatMessageReceived(EduMsg chatMsg, EduRoom classRoom) {
        // A message without a sender gets a null name instead of failing.
        String sender = chatMsg.getFromUser() == null ? null : chatMsg.getFromUser().getUserName();
        // Posted to the UI thread because adding a message updates the chat list's views.
        runOnUiThread(() -> tabFragmentContext.addMessage(chatRoomFragment, new ChannelMsg.ChatMsg(sender, chatMsg.getMessage())));
    }

    @Override
    public void onLocalStreamAdded(EduStreamEvent streamEvent) {
    }

    /**
     * Receives both the SDK's changes and the local mute requests built in changeLocalStream;
     * empty here.
     */
    @Override
    public void onLocalStreamUpdated(EduStreamEvent streamEvent, EduStreamStateChangeType type) {
    }

    @Override
    public void onUserMessageReceived(EduMsg message) {
    }
}
