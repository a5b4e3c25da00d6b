/*
 * Hosts three tabbed pages of the same MessageFragment, each told which message category to list
 * through an int stored under MessageConstant.MESSAGE_CATEGORY. initData builds the fragments in a
 * fixed order and hands them to FragmentAdapter. FragmentAdapter serves that list to the
 * ViewPager, and the TabLayout takes its tab titles from the adapter. Titles are matched to pages
 * only by index.
 */
package com.torrenix.doctor2.module.work.message;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.basics.base.BaseActivity;
import com.torrenix.doctor.R;
import com.torrenix.doctor2.module.work.message.bean.MessageCategoryEnum;
import com.torrenix.doctor2.module.work.message.bean.MessageConstant;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * 工作站(消息/任务)列表-消息
 */
@Route(path = MessageListActivity.TAG)
public class MessageListActivity extends BaseActivity {
    public static final String TAG = "/doctor2/message_list";

    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(com.torrenix.doctor.R.id.tv_title)
    TextView tv_title;


    @Override
    protected void initData(Bundle savedInstanceState) {
        // Pages go in as ALL (1), READ (3), UNREAD (2); this order fixes each tab position and
        // must stay aligned with mTitles in FragmentAdapter.
        ArrayList<Fragment> list = new ArrayList<>();
        Fragment messageFragment;
        Bundle bundle;

        messageFragment = new MessageFragment();
        bundle = new Bundle();
        bundle.putInt(MessageConstant.MESSAGE_CATEGORY, MessageCategoryEnum.MESSAGE_ALL.getValue());
        messageFragment.setArguments(bundle);
        list.add(messageFragment);

        messageFragment = new MessageFragment();
        bundle = new Bundle();
        bundle.putInt(MessageConstant.MESSAGE_CATEGORY, MessageCategoryEnum.MESSAGE_READ.getValue());
        messageFragment.setArguments(bundle);
        list.add(messageFragment);

        messageFragment = new MessageFragment();
        bundle = new Bundle();
        bundle.putInt(MessageConstant.MESSAGE_CATEGORY, MessageCategoryEnum.MESSAGE_UNREAD.getValue());
        messageFragment.setArguments(bundle);
        list.add(messageFragment);

        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), list));
        // With three pages, a limit of 2 keeps both other pages alive from any position, so no
        // fragment is destroyed when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        // Tabs are generated from the adapter's getCount and getPageTitle, so this must run after
        // setAdapter.
        mTabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        tv_title.setText("消息");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.v2_activity_work_message_list;
    }

    @Override
    protected void onInitialization(Bundle bundle) {

    }


    public class FragmentAdapter extends FragmentPagerAdapter {
        String[] mTitles = {"全部", "已完成", "未完成"};
        ArrayList<Fragment> list;

        public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            // Under this behaviour only the visible page is resumed; the pages kept offscreen are
            // held at the started state.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {

            // Uses the same position as list, so the list must not hold more entries than mTitles
            // (three), or this index goes out of bounds.
            return mTitles[position];
        }
    }

}
