/*
 * Shows a searchable, tabbed list of meetings. Intent extras choose between two fixed tabs and
 * tabs built from the disease-center records that the view model loads; setupTabs binds either set
 * to a ViewPager and a MagicIndicator title strip. Search input goes to searchListener, which is
 * the fragment of the selected page, looked up by index from the fragment manager in
 * onPageSelected or ensureCurrentFragment. A count from the view model drives a badge on the
 * right-hand text and a signing prompt. Opening the statistics page sets needRefresh so onResume
 * reloads the count, and the attendance notice is requested at most once, from the count observer.
 */
package com.torrenix.doctor2.module.education;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.basics.base.BizViewModel;
import com.torrenix.doctor.R;
import com.torrenix.doctor.module.app.adapter.BaseFragmentAdapter;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.doctor2.core.MultiActivity;
import com.torrenix.doctor2.module.education.bean.DiseaseMeetingInfo;
import com.torrenix.doctor2.module.education.bean.TitleRecord;
import com.torrenix.doctor2.module.education.view.AgreeAlertDialog;
import com.torrenix.doctor2.module.education.view.WebViewAlertDialog;
import com.torrenix.doctor2.module.education.vm.EducationMeetingViewModel;
import com.torrenix.doctor2.module.mine.bean.Task;
import com.torrenix.library.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

import analytics.AnalyticsTracker;

@Route(path = "/work/liveshare")
public class MeetingListActivity extends MultiActivity {
    @BindView(com.torrenix.doctor.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.view_pager)
    ViewPager recycleViewpager;
    @BindView(R.id.et_search_content)
    EditText etSearch;
    @BindView(R.id.iv_cancel)
    ImageView imgEditDel;

    private EducationMeetingViewModel viewModel;

    private BaseFragmentAdapter pagerAdapter;

    /**
     * 搜索监听
     */
    private OnSearchListener searchListener;

    /*搜索类型*/
    public enum SearchType {
        /**
         * SEARCH carries the query, which is "" for empty input, while CANCEL is sent with a null
         * key.
         */
        SEARCH, CANCEL
    }

    /**
     * 判断是否从疾病中心过来
     */
    private boolean isFromDisease = false;

    /**
     * Implemented by the tab fragments that are cast to it in onPageSelected and
     * ensureCurrentFragment.
     */
    public interface OnSearchListener {
        void search(SearchType status, String key);
    }

    private String projectId;
    private String centerId;
    private String centerName;
    /**
     * Created lazily on the first showBadge call and reused after that.
     */
    private QBadgeView badgeView;
    /**
     * 是否需要刷新
     */
    private boolean needRefresh;
    /**
     * Cleared when the attendance notice is requested, so the count observer requests it at most
     * once per activity instance.
     */
    private boolean isFirstLoad;

    /**
     * Set both by the injector and again in IntialComponent from the same "taskInfo" extra; it is
     * passed unchanged into each fixed tab's arguments.
     */
    @Autowired
    public Task task;

    private TitleNavigatorAdapter navigatorAdapter;
    /**
     * The same list object is handed to the pager adapter and to the title adapter, so page
     * indices and title indices refer to the same entries.
     */
    private List<BaseFragmentAdapter.TabInfo> tabs = new ArrayList<>();

    /**
     * Makes one DiseaseMeetingListFragment tab per loaded record, then rebuilds the pager at page
     * 0. A null info or an empty record list returns early and leaves the current tabs untouched.
     * Otherwise tabs is cleared first, so a repeated LiveData value replaces the tabs instead of
     * appending to them.
     */
    private void buildDiseaseTabs(DiseaseMeetingInfo meetingInfo) {
        if(meetingInfo == null){
            return;
        }
        List<TitleRecord> records = meetingInfo.getRecords();
        if(CollectionUtils.isEmpty(records)){
            return;
        }
        tabs.clear();
        for(int i = 0; i < records.size(); i++){
            TitleRecord record = records.get(i);
            if(record == null || record.getStatus() == 0){
                // This is break, not continue: the first null or status-0 record ends the loop,
                // and records after it get no tab. For example, statuses 1, 1, 0, 1 give two tabs.
                break ;
            }
            Bundle args = new Bundle();
            args.putInt("index", i);
            args.putBoolean("isFromDisease", isFromDisease);
            // The record id is turned into a string here, so a null id becomes the text "null",
            // whereas labelId below keeps the raw value.
            args.putString("projectId", record.getId()+"");
            args.putString("centerName", centerName);
            args.putString("labelName",record.getTitle());
            args.putString("labelId",record.getId());
            args.putParcelable("record", record);
            BaseFragmentAdapter.TabInfo tabInfo = new BaseFragmentAdapter.TabInfo();
            tabInfo.clss = DiseaseMeetingListFragment.class;
            tabInfo.fTitle = record.getTitle();
            tabInfo.args = args;
            tabs.add(tabInfo);
        }
        setupTabs(0);
    }

    /**
     * Builds a fresh pager adapter over tabs and hooks page selection to searchListener. It then
     * builds the title strip from the same list and finally moves to index without animation.
     * Callers fill tabs before calling it.
     */
    private void setupTabs(int index) {
        pagerAdapter = new BaseFragmentAdapter(getContext(), getSupportFragmentManager(), tabs);
        // Keeps pages within ten positions of the current one attached, instead of ViewPager's
        // default of one, so neighbouring tab fragments are not torn down on a swipe.
        recycleViewpager.setOffscreenPageLimit(10);
        recycleViewpager.setAdapter(pagerAdapter);
        recycleViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Disease tabs are recognised by class and take the fragment at the same index in
                // getFragments(). For fixed tabs, positions 0 and 1 map to the live and replay
                // fragments. This depends on the fragment manager's list order matching the page
                // order.
                if(tabs.get(position).clss == DiseaseMeetingListFragment.class){
                    searchListener = (DiseaseMeetingListFragment) getSupportFragmentManager().getFragments().get(position);
                    // The analytics event fires only for disease tabs, carrying the center name
                    // and the tab title.
                    AnalyticsTracker.getInstance().track("specialistCenter_livePage_labelClick_HY_Doc", "center_name", centerName ,"lableName", tabs.get(position).fTitle);
                }else if(position == 0){
                    searchListener = (MeetingListFragment) getSupportFragmentManager().getFragments().get(0);
                }else if(1 == position){
                    searchListener = (PBMeetingListFragment) getSupportFragmentManager().getFragments().get(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        navigatorAdapter = new TitleNavigatorAdapter(getContext());
        navigatorAdapter.setNewData(tabs);
        // Tapping a title smooth-scrolls the pager; the indicator then follows through the
        // ViewPagerHelper binding below.
        navigatorAdapter.setChangeListener(new TitleNavigatorAdapter.OnTabClickListener() {
            @Override
            public void change(int index) {
                if (recycleViewpager != null) {
                    recycleViewpager.setCurrentItem(index,true);
                }
            }
        });
        //超过3个tab时关闭自适应模式
        if (tabs.size() > 3) {
            // Without adjust mode, titles keep their own width and the strip scrolls; with it, up
            // to three titles share the width equally.
            commonNavigator.setAdjustMode(false);
        } else {
            commonNavigator.setAdjustMode(true);
        }
        // With a single tab, the title strip is hidden because there is nothing to switch between.
        if(tabs.size() == 1){
            magicIndicator.setVisibility(View.GONE);
        }
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Forwards pager scroll and selection events to the indicator, so the highlighted title
        // follows swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, recycleViewpager);
        if (recycleViewpager != null) {
            recycleViewpager.setCurrentItem(index,false);
        }
    }

    /**
     * Shows the notice text in a WebViewAlertDialog that cannot be cancelled and closes only
     * through its confirm button, which just dismisses it.
     */
    private void showNotice(String alertContent, int isForceUpdate) {
        new WebViewAlertDialog.Builder(getContext())
                .setTitle("参会须知")
                .setCancelable(false)
                .setMessage(alertContent)
                .setConfirmButton("确认", new WebViewAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which, String param) {
                        dialog.dismiss();
                    }
                })
                .build();
    }

    /**
     * Prompts the user to sign agreements for meetings that met their targets. The sign button
     * opens MeetingUpStatActivity for projectId and sets needRefresh, so onResume reloads the
     * count and the count observer skips this prompt on that reload. Cancel only dismisses the
     * dialog.
     */
    private void showSignDialog() {
        new AgreeAlertDialog.AlertBuilder(getContext())
                .setTitleHidden(true)
                .setCancelable(false)
                .setMessage("您当前有已达标但未签署劳务协议的会议，为了保证您的合法利益请尽快完成签署")
                .setMessageColor(Color.parseColor("#B3333333"))
                .setRightButton("立即签署", new AgreeAlertDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which, String param) {
                        dialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putString("projectId", projectId);
                        gStartActivity(MeetingUpStatActivity.class, bundle);
                        needRefresh = true;
                    }
                })
                .setRightTextColor(Color.parseColor("#FFFE6058"))
                .setLeftButton("取消", new AgreeAlertDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which, String param) {
                        dialog.dismiss();
                    }
                })
                .setLeftTextColor(Color.parseColor("#F6333333"))
                .create();
    }

    /**
     * 显示徽标
     */
    private void showBadge(Integer records) {
        // Creates the badge view on the first call and reuses it afterwards. The caller passes
        // only non-null counts above zero.
        if (badgeView == null) {
            badgeView = new QBadgeView(this);
        }
        // The badge is rebound to tvRight on every call, and counts above 99 are capped: 150 shows
        // "99+", while 7 shows "7".
        badgeView.bindTarget(tvRight)
                .setBadgeBackgroundColor(getResources().getColor(R.color.color_E52424))
                .setBadgeTextColor(Color.WHITE)
                .setBadgeGravity(Gravity.TOP | Gravity.END)
                .setShowShadow(false)
                .setBadgeTextSize(28f, false)
                .setGravityOffset(0, 20f, false)
                .setBadgePadding(0, false)
                .setBadgeText((records > 99) ? ("99+") : ("" + records));
        tvRight.setText("达标统计  ");
        badgeView.setVisibility(View.VISIBLE);
    }

    /**
     * Fills searchListener from the current page when no page selection has set it yet, using the
     * same rules as onPageSelected. The bound check skips this while tabs is empty, for example
     * before the disease records arrive, because item 0 is not below size 0.
     */
    public void ensureCurrentFragment() {
        if(searchListener == null && recycleViewpager.getCurrentItem() < tabs.size()){
            int currentItem = recycleViewpager.getCurrentItem();
            if(tabs.get(currentItem).clss == DiseaseMeetingListFragment.class){
                searchListener = (DiseaseMeetingListFragment) getSupportFragmentManager().getFragments().get(currentItem);
            }else if(currentItem == 0){
                searchListener = (MeetingListFragment) getSupportFragmentManager().getFragments().get(0);
            }else if(1 == currentItem){
                searchListener = (PBMeetingListFragment) getSupportFragmentManager().getFragments().get(1);
            }
        }
    }

    /**
     * Builds the two fixed tabs (upcoming/live and replays) by appending to tabs without clearing
     * it, then sets up the pager at page 0. Each tab gets its index, the project id and the task
     * parcelable.
     */
    protected void buildMeetingTabs(String projectId) {
        final List<String> titles = CollectionUtils.asArrayList(new String[]{"会议预告/直播", "精彩回放"});
        for(int i = 0; i < titles.size(); i++) {
            BaseFragmentAdapter.TabInfo tabInfo = new BaseFragmentAdapter.TabInfo();
            tabInfo.fTitle = titles.get(i);
            if(i == 0){
                tabInfo.clss = MeetingListFragment.class;
            }else if(i == 1){
                tabInfo.clss = PBMeetingListFragment.class;

            }else{
                tabInfo.clss = MeetingListFragment.class;
            }
            Bundle args = new Bundle();
            args.putInt("index", i);
            args.putString("projectId",projectId);
            args.putParcelable("taskInfo", task);
            tabInfo.args = args;
            tabs.add(tabInfo);
        }
        setupTabs(0);
    }

    /**
     * Starts the load and then observes the result. LiveData hands its latest value to an observer
     * once it becomes active, so a result set before observe is still delivered. Each new value
     * rebuilds the tabs.
     */
    protected void loadDiseaseInfo(String projectId) {
        viewModel.loadDiseaseMeeting(projectId);
        viewModel.diseaseMeetingData.observe(this, meetingInfo -> buildDiseaseTabs(meetingInfo));
    }

    /**
     * Supplies the title strip: one title view per tab entry and a fixed-width line indicator.
     * setNewData stores the given list reference, so the strip shows whatever that list holds when
     * it is next refreshed.
     */
    public static class TitleNavigatorAdapter extends CommonNavigatorAdapter {
        private final Context context;
        private List<BaseFragmentAdapter.TabInfo> tabs;
        private OnTabClickListener changeListener;

        public TitleNavigatorAdapter(Context context) {
            this.context = context;
        }

        public void setChangeListener(OnTabClickListener listener) {
            changeListener = listener;
        }

        @Override
        public int getCount() {
            // The count is 0 before setNewData has supplied a list.
            return tabs == null ? 0 : tabs.size();
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // MODE_EXACTLY draws the line at the fixed width set below instead of matching each
            // title's width.
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setColors(this.context.getResources().getColor(R.color.color_FE6057));
            // dip2px converts the 3 dp and 24 dp values to pixels for the screen density, using
            // the constructor context.
            indicator.setLineHeight((float) UIUtil.dip2px(this.context, 3));
            indicator.setLineWidth((float) UIUtil.dip2px(this.context, 24));
            indicator.setRoundRadius((float) UIUtil.dip2px(this.context, 3));
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
            indicator.setYOffset(10);
            return indicator;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            SimplePagerTitleView pagerTitleView = new SimplePagerTitleView(context);
            pagerTitleView.setNormalColor(this.context.getResources().getColor(R.color.color_333333));
            pagerTitleView.setSelectedColor(this.context.getResources().getColor(R.color.color_FE6057));

            // A non-empty ext is appended to the title in parentheses; for example, title "Live"
            // with ext "5" shows "Live(5)".
            BaseFragmentAdapter.TabInfo tabInfo = tabs.get(index);

            StringBuffer titleBuf = new StringBuffer(tabInfo.fTitle);
            if(!TextUtils.isEmpty(tabInfo.ext)){
                titleBuf.append("(");
                titleBuf.append(tabInfo.ext);
                titleBuf.append(")");
            }
            pagerTitleView.setText(titleBuf.toString());
            pagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            pagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each view captures its own final index, and the listener that setupTabs
                    // installs turns that index into a smooth setCurrentItem.
                    if (TitleNavigatorAdapter.this.changeListener != null) {
                        changeListener.change(index);
                    }
                }
            });

            return pagerTitleView;
        }

        /**
         * notifyDataSetChanged makes the navigator rebuild its title views from the new list.
         */
        public void setNewData(List<BaseFragmentAdapter.TabInfo> data) {
            tabs = data;
            notifyDataSetChanged();
        }

        public interface OnTabClickListener {
            void change(int index);
        }
    }

    /**
     * Sets up the screen in this order: layout and view binding, intent extras, view model, tabs,
     * LiveData observers, search input and, last, the first count request. ButterKnife.bind must
     * follow setContentView because it looks the views up in the inflated layout.
     */
    @Override
    protected void IntialComponent(Bundle savedInstanceState) {
        super.registerAutoEventBus();
        super.IntialComponent(savedInstanceState);
        super.setContentView(R.layout.v2_activity_meeting_list_layout);
        setStatusBarColor(R.color.white);
        ButterKnife.bind(this);

        // Master speakers never trigger the attendance-notice request in the count observer.
        Boolean isMasterSpeaker = getIntent().getBooleanExtra("isMasterSpeaker",false);

        projectId = getIntent().getStringExtra("projectId");
        centerId = getIntent().getStringExtra("centerId");
        // The title extra serves as the visible title and also as the center name used in disease
        // tab arguments and analytics.
        centerName = getIntent().getStringExtra("title");
        task = getIntent().getParcelableExtra("taskInfo");
        tvTitle.setText(getIntent().getStringExtra("title"));

        // Selects the disease path and also stops the count observer from resetting the right-hand
        // label text.
        isFromDisease = getIntent().getBooleanExtra("isFromDisease", false);

        if(!isFromDisease){
            tvRight.setText("达标统计");
        }
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setTextColor(getResources().getColor(R.color.color_FE6057));
        imgEditDel.setVisibility(View.GONE);
        isFirstLoad = true;
        needRefresh = false;

        viewModel = BizViewModel.of(this, EducationMeetingViewModel.class);
        viewModel.observeUITask(this);
        viewModel.observeProgress(this, mUIHelper);

        if(isFromDisease){
            // On the disease path, centerId is passed as loadDiseaseInfo's projectId parameter,
            // while the count request at the end still uses projectId from the intent.
            loadDiseaseInfo(centerId);
        }else{
            buildMeetingTabs(projectId);
        }

        viewModel.attendNoticeData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String alert) {
                // Empty or null notice text shows no dialog.
                if(!TextUtils.isEmpty(alert)){
                    showNotice(alert, 1);
                }
            }
        });

        viewModel.sufficeCountData.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer records) {
                // A positive count shows the badge, and the sign prompt too unless this reload
                // followed a visit to the statistics page. For example, count 3 on the first load
                // gives badge "3" plus the prompt, while count 3 after returning with needRefresh
                // true gives the badge only. Zero or null hides the badge, restores the plain
                // label, and on the first such result for a non-master, non-disease visit requests
                // the attendance notice.
                if(records != null && records > 0) {
                    showBadge(records);
                    if(!needRefresh){
                        showSignDialog();
                    }
                } else {
                    if(!isFromDisease){
                        tvRight.setText("达标统计");
                    }
                    if (badgeView!=null){
                        badgeView.setVisibility(View.GONE);
                    }

                    if(!isMasterSpeaker && isFirstLoad && !isFromDisease){
                        isFirstLoad = false;
                        viewModel.loadAttendNotice(projectId);
                    }
                }
                // Reset here, so later onResume calls do not reload the count until the statistics
                // page is opened again.
                needRefresh = false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is visible only while the search box has text.
                if (editable.length() > 0) {
                    imgEditDel.setVisibility(View.VISIBLE);
                } else {
                    imgEditDel.setVisibility(View.GONE);
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled and consumed; other actions return false,
                // so the editor's default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //搜索
                    InputMethodManager imm = (InputMethodManager) getApplicationContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏虚拟键盘
                    if (null != imm) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    String searchContent = v.getText().toString();
                    //Fragment刷新
                    ensureCurrentFragment();
                    // When no page fragment could be resolved, the action is still consumed but
                    // nothing is searched.
                    if (searchListener == null) {
                        return true;
                    }
                    // Empty input searches with "" rather than null; a null key is sent only with
                    // CANCEL.
                    if (!TextUtils.isEmpty(searchContent)) {
                        searchListener.search(SearchType.SEARCH, searchContent);
                    } else {
                        searchListener.search(SearchType.SEARCH, "");
                    }
                    return true;
                }
                return false;
            }
        });
        viewModel.loadSufficeCount(projectId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {

    }

    /**
     * Reached through the debounced click listeners that the view binding installs on these four
     * views.
     */
    @OnClick({R.id.back, R.id.tv_right, R.id.iv_cancel, R.id.iv_search})
    public void onClick(View view) {
        if(view == null){
            return;
        }
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_search:
                ensureCurrentFragment();
                if (searchListener == null) {
                    break;
                }
                String searchContent = etSearch.getText().toString();
                if (!TextUtils.isEmpty(searchContent)) {
                    searchListener.search(SearchType.SEARCH, searchContent);
                } else {
                    searchListener.search(SearchType.SEARCH, "");
                }
                break;
            case R.id.iv_cancel:
                ensureCurrentFragment();
                if (searchListener != null) {
                    // The fragment gets CANCEL before the text is cleared; clearing then fires
                    // afterTextChanged, which hides the clear icon.
                    searchListener.search(SearchType.CANCEL, null);
                }
                etSearch.setText("");
                break;
            case R.id.tv_right:
                Bundle bundle = new Bundle();
                bundle.putString("projectId", projectId);
                gStartActivity(MeetingUpStatActivity.class, bundle);
                // Makes onResume reload the count on return, which is how the badge reflects any
                // agreements signed there.
                needRefresh = true;
                break;
        }
    }

    /**
     * This also runs right after the first start, but needRefresh is false then, so the initial
     * count is requested only once, from IntialComponent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(needRefresh){
            viewModel.loadSufficeCount(projectId);
        }
    }
}
