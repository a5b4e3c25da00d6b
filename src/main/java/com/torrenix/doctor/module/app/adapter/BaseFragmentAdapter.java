package com.torrenix.doctor.module.app.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per TabInfo: the fragment is created from clss with args, the page title is fTitle.
 * Pages learn that they are shown through setUserVisibleHint, which the tab fragments use.
 */
public class BaseFragmentAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final List<TabInfo> tabs;

    public BaseFragmentAdapter(Context context, FragmentManager fm, List<TabInfo> tabs) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.context = context;
        this.tabs = tabs;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        TabInfo tab = tabs.get(position);
        return Fragment.instantiate(context, tab.clss.getName(), tab.args);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).fTitle;
    }

    public static class TabInfo {
        public String fTitle;
        public Class<?> clss;
        public Bundle args;
        /** Extra text: a count shown after the title, or an id the page needs. */
        public String ext;
    }
}
