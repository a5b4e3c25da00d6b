/*
 * Hosts a two-page debug screen: the header shows the app version code, a ViewPager pages between
 * the DebugFragment and EnterListFragment tabs, and a MagicIndicator strip above it shows each
 * tab's title. The pager adapter and the navigator adapter both read the same tabs list, so its
 * order sets both the page order and the title order. initView builds that list before setting
 * either adapter, and the cancel button finishes the activity.
 */
package com.torrenix.basics.debug;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.basics.base.BaseActivity;
import com.torrenix.doctor.R;
import com.torrenix.doctor.debug.EnterListFragment;
import com.torrenix.library.utils.DeviceUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * @title: 调试页面
 */
@Route(path = "/doctor/debug")
public class DebugActivity extends BaseActivity {
    @BindView(com.torrenix.doctor.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    /**
     * Each entry maps "title" to the tab label and "class" to the fully qualified fragment class
     * name; it is built in initView and read by both adapters.
     */
    private ArrayList<Map<String, String>> tabs;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_debug_layout;
    }

    @Override
    protected void onInitialization(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Shows the numeric version code, not the version name, after the label prefix.
        tvTitle.setText("版本:V"+ DeviceUtils.getVersionCode(getContext()));
        // An entry's index in this list is its page position: 0 is DebugFragment and 1 is
        // EnterListFragment, so adding an entry here adds both a page and a title.
        tabs = new ArrayList<>();
        Map<String, String> m1 = new HashMap<>();
        m1.put("title", "配置");
        m1.put("class", DebugFragment.class.getName());
        tabs.add(m1);
        Map<String, String> m2 = new HashMap<>();
        m2.put("title", "入口");
        m2.put("class", EnterListFragment.class.getName());
        tabs.add(m2);
        // FragmentPagerAdapter keeps created fragments in the fragment manager, so getItem is
        // called to create a page only when none exists for that position yet.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public Fragment getItem(int position) {
                // For position 1 this reads EnterListFragment's class name and instantiates it
                // reflectively with no arguments, so each tab class needs a public no-argument
                // constructor.
                String clazzName = tabs.get(position).get("class");
                return Fragment.instantiate(getContext(), clazzName, null);
            }
        });
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against the navigator asking for a count before tabs is assigned.
                return tabs == null ? 0 : tabs.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                return indicator;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(Color.GRAY);
                titleView.setSelectedColor(Color.BLACK);
                titleView.setText(tabs.get(index).get("title"));
                // Clicking a title moves the pager to that index; index is captured per title
                // view, so each title jumps to its own page.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding links pager scrolling to the indicator, so swipes update the selected title and
        // the line.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }


    @OnClick(R.id.cancel)
    public void onViewClicked() {
        finish();
    }
}
