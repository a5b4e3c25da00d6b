/*
 * Plays back a recorded meeting in a video player and, in portrait, shows an introduction tab and
 * a chat-history tab below it. onInitialization reads the meeting info from the intent and picks a
 * chat-room state from its forbidChat flag; initView, initData and getReplayUrl then use that info
 * to bind views, start playback and fetch the replay URL when none is known. A rotation does not
 * rebuild the activity: onConfigurationChanged swaps the layout and reruns initView and initData
 * on the same fields. On back, the position, playing flag and end flag go back to the caller.
 * isBack then keeps onPause and onDestroy from pausing or releasing the player while the shared
 * manager still holds one.
 */
package io.agora.education.classroom;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import chuangyuan.ycj.videolibrary.video.ExoUserPlayer;
import chuangyuan.ycj.videolibrary.video.VideoPlayerManager;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.torrenix.basics.base.BaseActivity;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.doctor.R;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.module.education.bean.PBMeetingInfo;
import com.google.android.exoplayer2.ui.PlayerView;

import density.DensityUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import io.agora.education.classroom.fragment.ChatMessageHistoryFragment;
import io.agora.education.classroom.fragment.IntroductionFragment;
import io.agora.education.classroom.fragment.ReplayBoardFragment;
import io.agora.education.service.bean.response.GetReplayUrlResponse;
import io.agora.education.util.HttpRequestManager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import analytics.AnalyticsTracker;

public class ReplayActivity extends BaseActivity {
    public static final String WHITEBOARD_URL = "whiteboardUrl";
    public static final String WHITEBOARD_ROOM_ID = "whiteboardRoomId";
    public static final String WHITEBOARD_TOKEN = "whiteboardToken";
    public static final String WHITEBOARD_ID = "whiteboardId";
    public static final String WHITEBOARD_START_TIME = "whiteboardStartTime";
    public static final String WHITEBOARD_END_TIME = "whiteboardEndTime";


    @BindView(R.id.layout_video)
    FrameLayout layout_video;
    @BindView(R.id.exo_play_context_id)
    VideoPlayerView exo_play_context_id;
    private static final String TAG = "ReplayActivity";
    private PlayerView video_view;
    private ExoUserPlayer exoPlayerManager;
    private String centerName;

    private boolean isEnd;  //是否结束播放，返回给上一个页面使用
    private boolean isBack; //判断是否是返回第一次页面 如果是返回，在onDestory中不需要释放资源
    private long startTime;
    private long endTime;

    PBMeetingInfo meetingInfo;

    private ReplayBoardFragment replayBoardFragment;
    ImageView iv_screen_shift;

    /**
     * Success code expected inside the response body; any other code ends the request without
     * starting playback.
     */
    protected final int RESPONSE_OK = 2000;

    ///////////////MagicIndicator
    Bundle mArgumentBundle;
    /**
     * Selected tab, 0 for introduction and 1 for chat going by the analytics events; the field
     * outlives rotations, so the same tab is shown again in portrait.
     */
    private int mCurrentIndex = 0;
    MagicIndicator magicIndicator;
    private CommonNavigator commonNavigator;
    /**
     * Tab titles handed to the chat-room state in initTabFragment; the indicator adapter reads its
     * size and entries.
     */
    private List<String> mTitleDataList = new ArrayList<>();

    protected FrameLayout layout_introduction;
    protected FrameLayout layout_chat_room;
    /**
     * Both tab fragments are created once per activity instance and reused on every rotation.
     */
    IntroductionFragment introductionFragment = new IntroductionFragment();
    ChatMessageHistoryFragment chatMessageHistoryFragment = new ChatMessageHistoryFragment();

    /**
     * Only one of the two states is ever installed, chosen by meetingInfo.forbidChat in
     * onInitialization.
     */
    private ChatRoomForbiddenState chatRoomForbiddenState = new ChatRoomForbiddenState();
    private ChatRoomAllowState chatRoomAllowState = new ChatRoomAllowState();

    private TabFragmentContext tabFragmentContext = new TabFragmentContext();


    /**
     * Chooses the layout from the current orientation and sets the fullscreen flag only in
     * landscape; onConfigurationChanged calls it again after each rotation.
     */
    @Override
    protected int getLayoutId() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return R.layout.activity_replay_portrait;
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return R.layout.activity_replay_landscape;
        }
    }

    /**
     * Stays empty until getReplayUrl succeeds; since rotations keep the activity, the URL is
     * fetched at most once per success.
     */
    private String mPlayUrl;

    private void getReplayUrl() {
        // Without a meeting id nothing is requested and no loading indicator is shown.
        if (meetingInfo == null || TextUtils.isEmpty(meetingInfo.id)) {
            return;
        }
        String url = ApiHosts.getAiLiveApiUrl("/meeting/replay/url/" + meetingInfo.id);
        showLoading("");
        HttpRequestManager.getInstance().getRequest(url, null, new GCallback<GetReplayUrlResponse>() {
            @Override
            protected void onGError(int i, String msg) {
                // On failure only the loading indicator is hidden; the player keeps whatever state
                // it had.
                super.onGError(i, msg);
                ReplayActivity.this.hideLoading();
            }

            @Override
            public void onGSuccess(GResponse<GetReplayUrlResponse> response) {
                ReplayActivity.this.hideLoading();
                // Both the transport result and the body's own code must report success.
                if (!response.isOk() || response.data.getCode() != RESPONSE_OK) {
                    return;
                }
                List<GetReplayUrlResponse.DataBean> data = response.data.getData();
                if (data != null && !data.isEmpty()) {
                    // The last entry wins; with three replay entries, index 2 is played.
                    mPlayUrl = data.get(data.size() - 1).getReplayUrl();
                }
                // Runs even when the list was empty; mPlayUrl then stays empty and the player only
                // gets its title. The start position comes from the intent, not from the player.
                initPlayerManager(getIntent().getLongExtra("currPosition", 0));
            }
        });
    }

    /**
     * Builds the tab strip without a pager, so the indicator is driven by hand through
     * onPageSelected and onPageScrolled.
     */
    private void initIndicator() {
        magicIndicator = findViewById(R.id.indicator);
        commonNavigator = new CommonNavigator(this);
        commonNavigator.setSmoothScroll(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleDataList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY keeps the underline at the fixed 24dp width below instead of the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getResources().getColor(R.color.color_FE6057));
                indicator.setLineHeight(DensityUtils.dpToPx(ReplayActivity.this, 3.0));
                indicator.setLineWidth(DensityUtils.dpToPx(ReplayActivity.this, 24.0));
                indicator.setRoundRadius(DensityUtils.dpToPx(ReplayActivity.this, 3.0));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(getResources().getColor(R.color.indicator_normal_color));
                titleView.setSelectedColor(getResources().getColor(R.color.indicator_select_color));
                titleView.setText(mTitleDataList.get(index));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Offset 0 snaps the indicator straight onto the tapped tab.
                        magicIndicator.onPageSelected(index);
                        magicIndicator.onPageScrolled(index, 0.0F, 0);
                        mCurrentIndex = index;
                        tabFragmentContext.setFragmentVisibleByTabIndex(index, layout_introduction,
                                layout_chat_room);
                        // Any index other than 0 or 1 would track an empty event name.
                        String eventName = "";
                        switch (index) {
                            case 0:
                                eventName = "specialistCenter_liveDetail_introductionClick_HY_Doc";
                                break;
                            case 1:
                                eventName = "specialistCenter_liveDetail_chatClick_HY_Doc";
                                break;

                        }
                        AnalyticsTracker.getInstance().track(eventName, "centerName",
                                centerName);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Applies the stored index so a rebuilt strip shows the tab chosen before the rotation.
        magicIndicator.onPageSelected(mCurrentIndex);
        magicIndicator.onPageScrolled(mCurrentIndex, 0.0F, 0);
    }


    private void initPlayerManager(long pos) {
        // With no player, a new one is built on this activity's view and started with startPlayer;
        // otherwise the shared manager is moved onto the new view and resumed with
        // setStartOrPause. In both branches the URI is set only once the URL is known.
        if (exoPlayerManager == null) {
            exoPlayerManager = new VideoPlayerManager.Builder(1, exo_play_context_id)
                    .create();
            if (!TextUtils.isEmpty(mPlayUrl)) {
                exoPlayerManager.setPlayUri(mPlayUrl);
                exoPlayerManager.setPosition(pos);
                exoPlayerManager.startPlayer();
            }
        } else {
            VideoPlayerManager.getInstance().switchTargetViewNew(exo_play_context_id);
            if (!TextUtils.isEmpty(mPlayUrl)) {
                exoPlayerManager.setPlayUri(mPlayUrl);
                exoPlayerManager.setPosition(pos);
                exoPlayerManager.setStartOrPause(true);
            }
        }
        // After this point exoPlayerManager is never null, which onBackPressed, onPause and
        // onResume rely on.
        if (meetingInfo != null && !TextUtils.isEmpty(meetingInfo.name)) {
            exoPlayerManager.getVideoPlayerView().setTitle(meetingInfo.name);
        }
    }


    private void initTabFragment() {
        // Chat arguments are set in both orientations, before the landscape return below.
        chatMessageHistoryFragment.setArguments(getIntent().getBundleExtra("bundle_data"));

        // The landscape layout has no tab containers, so tab setup stops here.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            return;
        }
        layout_introduction = findViewById(R.id.layout_introduction);
        layout_chat_room = findViewById(R.id.layout_chat_room);

        // The state receives the title list before initIndicator builds the adapter that reads it.
        tabFragmentContext.initTabFragment(mTitleDataList, getSupportFragmentManager(), introductionFragment,
                chatMessageHistoryFragment);
        initIndicator();
        tabFragmentContext.setFragmentVisibleByTabIndex(mCurrentIndex, layout_introduction, layout_chat_room);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // mArgumentBundle is assigned before the put, so if meetingInfo is null the exception is
        // swallowed, the introduction fragment gets no arguments and later calls skip this block.
        try {
            if (mArgumentBundle == null) {
                mArgumentBundle = new Bundle();
                mArgumentBundle.putString("id", meetingInfo.id);
                introductionFragment.setArguments(mArgumentBundle);
            }
        } catch (Exception e) {
        }
        // The start position comes from the caller and defaults to 0; once a URL is known, as after
        // rotation, playback continues from the player's current position.
        long currPosition = TextUtils.isEmpty(mPlayUrl) || exoPlayerManager == null
                ? getIntent().getLongExtra("currPosition", 0)
                : exoPlayerManager.getCurrentPosition();
        // Used only as a property of the tab-click analytics events.
        centerName = getIntent().getStringExtra("centerName");
        // With no URL yet this only builds or retargets the player and sets its title;
        // getReplayUrl starts playback later.
        initPlayerManager(currPosition);
        // After a rotation the URL is already known, so no second request is made.
        if (TextUtils.isEmpty(mPlayUrl)) {
            getReplayUrl();
        }
        findViewById(R.id.exo_preview_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview button tears down the current player and builds a fresh one that
                // plays from position 0.
                if (exoPlayerManager != null) {
                    exoPlayerManager.onDestroy();
                }
                exoPlayerManager = new VideoPlayerManager.Builder(1, exo_play_context_id)
                        .create();
                if (!TextUtils.isEmpty(mPlayUrl)) {
                    exoPlayerManager.setPlayUri(mPlayUrl);
                    exoPlayerManager.setPosition(0);
                    exoPlayerManager.startPlayer();
                }

            }
        });
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {
        // The intent must carry "bundle_data" with a "meeting_info" entry; otherwise this line
        // throws.
        meetingInfo = (PBMeetingInfo) getIntent().getBundleExtra("bundle_data").get("meeting_info");
        ChatRoomState chatRoomState;
        if (meetingInfo.forbidChat) {
            chatRoomState = chatRoomForbiddenState;
        } else {
            chatRoomState = chatRoomAllowState;
        }
        tabFragmentContext.setChatRoomState(chatRoomState);
        // Picks up a player already held by the shared manager, if any; when this is null,
        // initPlayerManager builds one.
        exoPlayerManager = VideoPlayerManager.getInstance().getVideoPlayer();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Moves the player view into the video container; removeAllViews first clears whatever the
        // previous layout left there.
        video_view = findViewById(R.id.video_view);
        layout_video.removeAllViews();
        layout_video.addView(video_view);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ImageView imageView = findViewById(com.torrenix.doctor.R.id.iv_back);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The portrait back arrow finishes without a result, bypassing the extras that
                    // onBackPressed sets.
                    finish();
                }
            });
            initTabFragment();
        }
        iv_screen_shift = findViewById(R.id.iv_screen_shift);
        // Only requests the other orientation; the layout swap happens in onConfigurationChanged.
        iv_screen_shift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The position is read before the player handles the back press.
        long position = exoPlayerManager.getCurrentPosition();
        // The activity finishes only when the player's onBackPressed returns true.
        if (exoPlayerManager.onBackPressed()) {
            // Marks the exit so onPause and onDestroy leave the shared player running for the
            // caller.
            isBack = true;
            Intent intent = new Intent();
            intent.putExtra("isEnd", isEnd);
            intent.putExtra("currPosition", position);
            intent.putExtra("isPlaying", exoPlayerManager.isPlaying());
            Log.d(TAG, "sss:" + exoPlayerManager.getCurrentPosition());
            setResult(RESULT_OK, intent);
            ActivityCompat.finishAfterTransition(this);
            // In portrait the player is released right away; in landscape it is kept.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                exoPlayerManager.onDestroy();

            }
        }

    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The player is told about the new configuration before the layout is rebuilt.
        exoPlayerManager.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
        setContentView(getLayoutId());
        // Rebinding is needed because setContentView inflated new views; the old bound fields
        // would still point at the discarded layout.
        ButterKnife.bind(this);
        // Reruns setup with the saved bundle; fields such as mPlayUrl, mCurrentIndex and the
        // player carry over.
        initView(mBundle);
        initData(mBundle);
    }

    @Override
    protected void onDestroy() {
        // The player is released unless the user left via back and the shared manager still holds
        // a player.
        if (isBack && VideoPlayerManager.getInstance().getVideoPlayer() != null) {
            //返回时不需要释放
        } else {
            exoPlayerManager.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // Same rule as onDestroy: after a back exit with a shared player still present, playback
        // is not paused.
        if (isBack && VideoPlayerManager.getInstance().getVideoPlayer() != null) {
            //返回时不需要暂停

        } else {
            exoPlayerManager.onPause();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Always resumes, whatever the back state; assumes exoPlayerManager is already set.
        exoPlayerManager.onResume();
    }

}
