/*
 * Shows the detail page of a live meeting, with a title bar, a share button, a countdown or
 * "preparing" panel and an introduction tab. The meeting object comes from the intent bundle: it
 * is read as PBMeetingInfo when the source extra equals SOURCE_PB and as MeetingInfo otherwise.
 * Its id, plus the label id, drives one HTTP request for the detail. A successful reply fills the
 * not-started view, builds the tab fragments and the indicator, and reveals the introduction
 * layout. When a countdown ends, setRoomState switches between the countdown panel and the
 * preparing panel according to isCountDownFinished. initData expects onInitialization and initView
 * to have run first, because it reads the intent fields and tv_title that those methods set.
 */
package io.agora.education.classroom;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.torrenix.basics.base.BaseActivity;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import android.os.CountDownTimer;
import com.torrenix.doctor.R;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.module.education.bean.MeetingInfo;
import com.torrenix.doctor2.module.education.bean.PBMeetingInfo;
import com.torrenix.doctor2.module.education.view.VhallLiveUnStartView;
import com.torrenix.doctor2.module.work.ui.view.ShareBottomDialog;

import app.imageloader.ImageLoaderHolder;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import kotlin.Unit;

import io.agora.education.classroom.bean.ColorfulTextBean;
import io.agora.education.classroom.fragment.IntroductionFragment;
import io.agora.education.service.bean.request.GetMeetingDetailRequest;
import io.agora.education.service.bean.response.GetMeetingDetailResponse;
import io.agora.education.util.HttpRequestManager;
import io.agora.education.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 课堂
 */
public class VhallDetailActivity extends BaseActivity {
    private static final String TAG = "VhallDetailActivity";
    /**
     * Intent extra key whose value selects how initData casts the bundled meeting object.
     */
    public static final String MEETING_INTENT_SOURCE = "meeting_intent_source";
    /**
     * When the source extra equals this value, the bundle's "meeting_info" is read as
     * PBMeetingInfo; any other value, including a missing extra, reads it as MeetingInfo.
     */
    public static final String SOURCE_PB = "source_pb";
    @BindView(R.id.tv_count_down)
    TextView tv_count_down;
    @BindView(R.id.layout_countdown)
    ViewGroup layout_countdown;
    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.layout_in_living_remind)
    RelativeLayout layout_in_living_remind;
    @BindView(R.id.tv_in_living_remind_msg)
    TextView tv_in_living_remind_msg;
    @BindView(R.id.layout__not_in_living_remind)
    VhallLiveUnStartView layout__not_in_living_remind;
    @BindView(R.id.tv_not_in_living_remind_msg)
    TextView tv_not_in_living_remind_msg;
    @BindView(R.id.layout_title)
    RelativeLayout layout_title;
    protected FrameLayout layout_introduction;

    /**
     * Business code inside the response body that marks a successful detail request; any other
     * code leaves the page as it was.
     */
    protected final int RESPONSE_OK = 2000;
    ImageView iv_back;
    TextView tv_title;
    private TabFragmentContext tabFragmentContext = new TabFragmentContext();
    IntroductionFragment introductionFragment = new IntroductionFragment();
    private ChatRoomForbiddenState chatRoomForbiddenState = new ChatRoomForbiddenState();
    /**
     * Stays 0 in this class, so the indicator always opens on the first tab.
     */
    private int mCurrentIndex = 0;
    private String meetingIntentSource;
    /**
     * Starts true and is recomputed when the detail arrives; setRoomState reads it to pick the
     * countdown or the preparing panel.
     */
    protected boolean isCountDownFinished = true;
    /**
     * Shared with tabFragmentContext and read live by the indicator adapter, so the tab count is
     * whatever the list holds when the navigator asks.
     */
    private List<String> mTitleDataList = new ArrayList<>();
    private CommonNavigator commonNavigator;
    MagicIndicator magicIndicator;
    private PBMeetingInfo pbMeetingInfo;
    private MeetingInfo meetingInfo;
    ImageView liveShare;
    private boolean liveStateFinished;
    public String labelId;
    private String labelName;
    private String centerName;
    private Integer doctorViewAmountBase;
    /**
     * Non-null once the introduction fragment has its arguments, so the id is handed to the
     * fragment only on the first initData.
     */
    Bundle mBundle;
    Animation mTitleAnimation;
    Animation mScreenShiftAnimation;
    /**
     * 倒计时
     */
    CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        Configuration configuration = getResources().getConfiguration();
        // Both orientations use the same layout; only the full-screen window flag differs, set in
        // landscape and cleared in portrait.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return R.layout.activity_vhall_detail;
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return R.layout.activity_vhall_detail;
        }
    }

    private String meetingInfoId;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Read before the orientation check but used only on the portrait path.
        Bundle bundle = getIntent().getBundleExtra("bundle_data");
        // In landscape nothing is loaded, so the meeting object, id and title remain unset.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        // meetingIntentSource must already have been read by onInitialization; a null source falls
        // to the MeetingInfo branch.
        if (SOURCE_PB.equals(meetingIntentSource)) {
            pbMeetingInfo = (PBMeetingInfo) bundle.get("meeting_info");
            meetingInfoId = pbMeetingInfo.id;
            tv_title.setText(pbMeetingInfo.name);
        } else {
            meetingInfo = (MeetingInfo) bundle.get("meeting_info");
            meetingInfoId = meetingInfo.id;
            // An explicit labelId extra wins, and the meeting's own categoryId is used only as a
            // fallback.
            if (TextUtils.isEmpty(labelId)) {
                labelId = meetingInfo.categoryId;
            }
            tv_title.setText(meetingInfo.name);
        }
        if (mBundle == null) {
            mBundle = new Bundle();
            mBundle.putString("id", meetingInfoId);
            introductionFragment.setArguments(mBundle);
        }
        // Issues the detail request; the id chosen above must be non-empty or the request is
        // skipped.
        getIntroductionDetail();
    }

    private GetMeetingDetailResponse.DataBean dataBean;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Captured once here, so the click handlers below decide using the orientation at view
        // creation, not at click time.
        Configuration configuration = getResources().getConfiguration();
        layout_introduction = findViewById(R.id.layout_introduction);
        iv_back = (ImageView) findViewById(com.torrenix.doctor.R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In portrait a tap leaves the page; in landscape it only asks to rotate back to
                // portrait.
                if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    finish();
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        tv_title = (TextView) findViewById(com.torrenix.doctor.R.id.tv_title);
        // Taps on the title behave exactly like taps on the back arrow.
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    finish();
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        liveShare = findViewById(R.id.liveShare);
        liveShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PB meetings never set meetingInfo, so sharing does nothing for them.
                if (meetingInfo == null) {
                    return;
                }
                // Example: id "42" gives "live/#/loginH5/?liveId=42&userType=0", which
                // ApiHosts.getAiLiveUrl turns into the link given to the dialog; the description
                // puts the reserved start time and the speaker name on two lines.
                String h5Url = "live/#/loginH5/?liveId=" + meetingInfo.id + "&userType=0";
                ShareBottomDialog shareBottomDialog = new ShareBottomDialog(VhallDetailActivity.this, meetingInfo.name,
                        "", "会议时间：" + meetingInfo.reserveStartTime + "\n主讲人：" + meetingInfo.userName, "", ApiHosts.getAiLiveUrl(h5Url));
                shareBottomDialog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the detail URL from meetingInfoId and labelId and, on success, wires the reply into
     * the not-started view, the tab fragments and the indicator.
     */
    private void getIntroductionDetail() {
        // 空的不获取
        if (TextUtils.isEmpty(meetingInfoId)) {
            return;
        }
        GetMeetingDetailRequest getMeetingDetailRequest = new GetMeetingDetailRequest();
        getMeetingDetailRequest.setId(meetingInfoId);
        getMeetingDetailRequest.setCategoryId(labelId);
        // Example: labelId "7" and id "42" give "/live/html/getById?categoryId=7&id=42"; with
        // labelId null or empty, the next branch replaces it with "/live/html/getById?id=42".
        String requestUrl = ApiHosts.getAiLiveApiUrl("/live/html/getById?categoryId=" + labelId + "&id=" + meetingInfoId);
        if (labelId == null || labelId.length() == 0) {
            requestUrl = ApiHosts.getAiLiveApiUrl("/live/html/getById?id=" + meetingInfoId);
        }
        HttpRequestManager.getInstance().getRequest(requestUrl,
                getMeetingDetailRequest, new GCallback<GetMeetingDetailResponse>() {
                    @Override
                    public void onGSuccess(GResponse<GetMeetingDetailResponse> data) {
                        // Only code 2000 counts; any other code leaves the tabs, the indicator and
                        // the introduction layout untouched.
                        if (data.data.getCode() == RESPONSE_OK) {
                            dataBean = data.data.getData();
                            // centerName and labelName come from the intent, not the server, and
                            // are copied into the reply before it reaches the view.
                            dataBean.setCenterName(centerName);
                            dataBean.setLabelName(labelName);
                            // The countdown counts as finished when meetingStatus is 1 or no
                            // MeetingInfo was loaded (PB source). The
                            // end of the view's own countdown sets the flag and re-evaluates the
                            // room state.
                            isCountDownFinished = meetingInfo == null || meetingInfo.meetingStatus == 1;
                            layout__not_in_living_remind.setMeetInfo(dataBean);
                            // The view runs its own countdown and calls this back when that
                            // countdown ends.
                            layout__not_in_living_remind.setOnCountDownFinish(new kotlin.jvm.functions.Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    isCountDownFinished = true;
                                    setRoomState();
                                    return Unit.INSTANCE;
                                }
                            });
                            // Tab fragments are set up before initIndicator builds the strip that
                            // reads mTitleDataList.
                            tabFragmentContext.initTabFragment(mTitleDataList, getSupportFragmentManager(),
                                    introductionFragment, null);
                            initIndicator();
                            layout_introduction.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    protected void onGError(int code, String msg) {
                        super.onGError(code, msg);
                        // On failure the introduction fragment is still placed in the tabs, but no
                        // indicator is built and layout_introduction's visibility is not changed.
                        tabFragmentContext.initTabFragment(mTitleDataList, getSupportFragmentManager(),
                                introductionFragment, null);
                    }


                });
    }

    /**
     * Rebuilds the tab strip from scratch on each call, replacing any navigator from an earlier
     * reply.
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
                // MODE_EXACTLY keeps the underline at the fixed 24dp width set below instead of
                // the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getResources().getColor(R.color.color_FE6057));
                indicator.setLineHeight(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(VhallDetailActivity.this, 3.0));
                indicator.setLineWidth(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(VhallDetailActivity.this, 24.0));
                indicator.setRoundRadius(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(VhallDetailActivity.this, 3.0));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.indicator_normal_color));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.indicator_select_color));
                // index runs from 0 to getCount() - 1, so it stays within mTitleDataList.
                simplePagerTitleView.setText(mTitleDataList.get(index));
                return simplePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Selecting the page and then reporting a zero-offset scroll places the underline under
        // the current tab without waiting for pager events.
        magicIndicator.onPageSelected(mCurrentIndex);
        magicIndicator.onPageScrolled(mCurrentIndex, 0f, 0);
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {
        // Hands the chat-room state object to the tab context before any tabs are built, and reads
        // every intent extra that initData and the request depend on, so this must run before
        // initData.
        tabFragmentContext.setChatRoomState(chatRoomForbiddenState);
        centerName = getIntent().getStringExtra("centerName");
        labelName = getIntent().getStringExtra("labelName");
        labelId = getIntent().getStringExtra("labelId");
        meetingIntentSource = getIntent().getStringExtra(MEETING_INTENT_SOURCE);
    }

    /**
     * Shows the tab at tabIndex, with the introduction layout as the only container passed.
     */
    private void setFragmentByTabIndex(int tabIndex) {
        tabFragmentContext.setFragmentVisibleByTabIndex(tabIndex, layout_introduction, null, null);
    }


    /**
     * Shows the countdown panel while the start is still ahead and the preparing panel once the
     * countdown is over.
     */
    private void setRoomState() {
        if (!isCountDownFinished) {
            roomInCountDown();
        } else {
            roomInPrepare();
        }
    }

    /**
     * Posts to the UI thread so that a caller on any thread can switch the panels.
     */
    private void roomInCountDown() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layout_in_living_remind.setVisibility(View.GONE);
                layout__not_in_living_remind.setVisibility(View.GONE);
                layout_countdown.setVisibility(View.VISIBLE);
                layout_countdown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setViewAnimation();
                    }
                });
                // Creates and starts the timer only the first time; later calls reuse the existing
                // timer.
                setCountDownTimer();
            }
        });
    }

    private void setCountDownTimer() {
        // Needs meetingInfo to be set, because it reads the cover and the reserved start time from
        // it.
        ImageLoaderHolder.getInstance().loadImage(iv_cover, meetingInfo.liveNotBeginCover, R.drawable.v2_ic_doctor_default);
        // Parses the reserved start time with this pattern into epoch milliseconds.
        long timeMillions = TimeUtil.getTimeMillions("yyyy-MM-dd HH:mm:ss", meetingInfo.reserveStartTime);
        if (countDownTimer == null) {
            // The duration is the time left until the start, ticking once per second; a start
            // already in the past gives a zero or negative duration, which makes CountDownTimer
            // finish at once.
            countDownTimer = new CountDownTimer(timeMillions - System.currentTimeMillis(), 1000) {
                @Override
                public void onFinish() {
                    // Setting the flag before setRoomState sends the page to the preparing panel.
                    isCountDownFinished = true;
                    countDownTimer.cancel();
                    setRoomState();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // formatTime splits the remaining milliseconds into entries keyed by the unit
                    // strings below.
                    Map<String, Long> map = TimeUtil.formatTime(millisUntilFinished);
                    String startText = "距离会议开始还有\n";
                    StringBuilder text = new StringBuilder(startText);
                    List<ColorfulTextBean> glist = new ArrayList<>();
                    // Units are appended in this fixed order, and any unit missing from the map is
                    // skipped.
                    String[] timeUnitArray = {"天", "小时", "分", "秒"};
                    for (String timeUnit : timeUnitArray) {
                        if (map.containsKey(timeUnit)) {
                            String itemTime = String.valueOf(map.get(timeUnit));
                            // Records the range of the number about to be appended. Example: with
                            // 1 day and 2 hours, the 9-character prefix is followed by "1天2小时",
                            // giving ranges [9,10) and [11,12).
                            ColorfulTextBean colorfulTextBean = new ColorfulTextBean(text.length(), text.length() + itemTime.length());
                            text.append(itemTime).append(timeUnit);
                            glist.add(colorfulTextBean);
                        }
                    }
                    String a = text.toString();
                    SpannableStringBuilder style = new SpannableStringBuilder();
                    //设置文字
                    style.append(a);
                    for (ColorfulTextBean color : glist) {
                        //设置部分文字颜色
                        int RColor = Color.parseColor("#FE6057");
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(RColor);
                        // Each span covers only a recorded number range, so the digits are
                        // coloured and the unit text is not.
                        style.setSpan(foregroundColorSpan, color.getStartIndex(), color.getEndIndex(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tv_count_down.setText(style);
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Hides the countdown and live panels and lets the not-started view show its preparing state;
     * taps still toggle the title bar.
     */
    private void roomInPrepare() {
        runOnUiThread(() -> {
            layout_in_living_remind.setVisibility(View.GONE);
            layout_countdown.setVisibility(View.GONE);
            layout__not_in_living_remind.showPreparing();
            layout__not_in_living_remind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewAnimation();
                }
            });
        });
    }

    /**
     * Toggles the title bar with a slide animation; the visibility changes only when the animation
     * ends.
     */
    private void setViewAnimation() {
        // Stops any running title animation before choosing the next one.
        layout_title.clearAnimation();
        // GONE means the bar is hidden, so it slides in from the top; otherwise it slides out.
        if (layout_title.getVisibility() == View.GONE) {
            // 向下弹出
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
            // 向上缩回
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
    }
}
