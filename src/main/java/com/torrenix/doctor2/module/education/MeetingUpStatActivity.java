/*
 * Hosts a two-tab pager of UptoStandardFragment pages for a project, with a MagicIndicator title
 * bar kept in sync with the pager. loadTabs must run before initTabs, because initTabs hands the
 * filled tabs list to both the pager adapter and the title adapter. The sufficeStatus extra picks
 * the starting tab.
 */
package com.torrenix.doctor2.module.education;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.doctor.R;
import com.torrenix.doctor.module.app.adapter.BaseFragmentAdapter;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.doctor2.core.MultiActivity;
import com.torrenix.library.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/Meeting/UpStat")
public class MeetingUpStatActivity extends MultiActivity{

    @BindView(R.id.magic_indicator) MagicIndicator magicIndicator;
    @BindView(R.id.view_pager) ViewPager recycleViewpager;
    @BindView(com.torrenix.doctor.R.id.tv_title) TextView tvTitle;

    private MeetingListActivity.TitleNavigatorAdapter navigatorAdapter;
    private BaseFragmentAdapter pagerAdapter;

    private List<BaseFragmentAdapter.TabInfo> tabs = new ArrayList<>();

    @Override
    protected void IntialComponent(Bundle savedInstanceState) {
        // Event bus registration is requested before the base class setup runs.
        registerAutoEventBus();
        super.IntialComponent(savedInstanceState);
        super.setContentView(R.layout.v2_activity_meeting_up_stat_layout);
        ButterKnife.bind(this);

        tvTitle.setText("达标统计");

        loadTabs();
        // sufficeStatus is used directly as a page index and defaults to 0, so 1 opens the second
        // tab.
        initTabs(getIntent().getIntExtra("sufficeStatus",0));
    }

    protected void loadTabs() {
        String projectId = getIntent().getStringExtra("projectId");
        // Exactly two tab titles, so the loop builds two tabs that differ only in title and index.
        List<String> tabNames = CollectionUtils.asList(new String[]{"达标会议", "不达标会议"});
        BaseFragmentAdapter.TabInfo tabInfo;
        for (int i=0; i<tabNames.size(); i++) {
            tabInfo = new BaseFragmentAdapter.TabInfo();
            tabInfo.fTitle = tabNames.get(i);
            // Both branches pick the same fragment class; each page tells itself apart by the
            // index and projectId in its arguments.
            if(i==0){tabInfo.clss = UptoStandardFragment.class;}
            else if(i==1){tabInfo.clss = UptoStandardFragment.class;}
            Bundle bundle = new Bundle();
            bundle.putInt("index",i);
            bundle.putString("projectId",projectId);
            tabInfo.args = bundle;
            tabs.add(tabInfo);
        }
    }

    private void initTabs(int currentItem){
        pagerAdapter = new BaseFragmentAdapter(getContext(), getSupportFragmentManager(), tabs);
        recycleViewpager.setAdapter(pagerAdapter);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        navigatorAdapter = new MeetingListActivity.TitleNavigatorAdapter(getContext());
        navigatorAdapter.setNewData(tabs);
        // Tapping a title scrolls the pager with animation, and ViewPagerHelper.bind keeps the
        // indicator following swipes.
        navigatorAdapter.setChangeListener(new MeetingListActivity.TitleNavigatorAdapter.OnTabClickListener() {
            @Override
            public void change(int index) {
                if (null != recycleViewpager) {
                    recycleViewpager.setCurrentItem(index, true);
                }
            }
        });
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // A limit of 3 is more than the two pages, so neither page is destroyed when the user
        // switches tabs.
        recycleViewpager.setOffscreenPageLimit(3);
        ViewPagerHelper.bind(magicIndicator, recycleViewpager);
        if (null != recycleViewpager) {
            recycleViewpager.setCurrentItem(currentItem, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
    }

    @OnClick({R.id.btn_go_back, R.id.iv_back_no_login})
    public void onClick(View view) {
        if(view == null){
            return;
        }
        switch (view.getId()) {
            case R.id.btn_go_back:
            case R.id.iv_back_no_login:
                finish();
                break;
        }
    }
}
