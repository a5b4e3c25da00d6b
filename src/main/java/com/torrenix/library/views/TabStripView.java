/*
 * Stacks a weighted FrameLayout for fragments above a bar of tab views, and keeps the host
 * FragmentActivity's fragments in step with the selected tab. addTab builds each tab's views and
 * TabHolder. Clicks go through onTabClick, while setCurrentSelectedTab runs the fragment
 * transaction and recolours every tab. Fragments are found again by a tag built from position and
 * class name, so saveState and restoreState only carry the selected index. The first addTab posts
 * a default selection, so tabs are added and restoreState is called before that posted step runs.
 */
package com.torrenix.library.views;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar that also hosts the tabs' fragments: a content area on top and a row of
 * icon-and-title tabs below. A tab click shows its fragment (others are hidden, not destroyed);
 * the listener hears about clicks, not about selections made in code.
 */
public class TabStripView extends LinearLayout {

    /**
     * Fixed id for the fragment container, which the fragment transactions use to find it.
     */
    private static final int CONTAINER_ID = 0x0E7AB001;
    private static final String STATE_KEY = "TabStripView.current";

    public static class TabParam {
        public final int iconResId;
        public final int selectedIconResId;
        public final String title;
        public final String route;

        public TabParam(int iconResId, int selectedIconResId, String title, String route) {
            this.iconResId = iconResId;
            this.selectedIconResId = selectedIconResId;
            this.title = title;
            this.route = route;
        }
    }

    public static class TabInfo extends TabParam {
        public TabInfo(int iconResId, int selectedIconResId, String title, String route) {
            super(iconResId, selectedIconResId, title, route);
        }
    }

    public static class TabHolder {
        public final int position;
        public final Class<? extends Fragment> fragmentClass;
        public final TabParam param;
        public final ImageView iconView;
        public final TextView titleView;

        TabHolder(int position, Class<? extends Fragment> fragmentClass, TabParam param, ImageView iconView, TextView titleView) {
            this.position = position;
            this.fragmentClass = fragmentClass;
            this.param = param;
            this.iconView = iconView;
            this.titleView = titleView;
        }
    }

    public interface OnTabSelectListener {
        void onTabSelected(TabHolder holder);

        void onTabReSelected(TabHolder holder);

        /** Called first on every click; true stops the click there. */
        boolean onTabClickEnd(TabHolder holder);
    }

    private final FrameLayout container;
    private final LinearLayout bar;
    private final List<TabHolder> tabs = new ArrayList<>();
    private OnTabSelectListener listener;
    /**
     * -1 until the first selection; after that, an index into tabs.
     */
    private int current = -1;
    /**
     * Tab picked by the posted default selection; set by restoreState.
     */
    private int restored;
    private int normalColor = 0xFF999999;
    private int selectedColor = 0xFF449EFE;

    public TabStripView(Context context) {
        this(context, null);
    }

    public TabStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        container = new FrameLayout(context);
        container.setId(CONTAINER_ID);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFFFFFFFF);
        bar.setPadding(0, dp(4), 0, dp(4));
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void addTab(Class<? extends Fragment> fragmentClass, TabParam param, int weight) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(param.iconResId);
        tab.addView(icon, new LayoutParams(dp(24), dp(24)));
        TextView title = new TextView(getContext());
        title.setText(param.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setTextColor(normalColor);
        tab.addView(title);
        // position is the tab's index in tabs, which setCurrentSelectedTab and tag() rely on.
        final TabHolder holder = new TabHolder(tabs.size(), fragmentClass, param, icon, title);
        tabs.add(holder);
        tab.setOnClickListener(v -> onTabClick(holder));
        // Width 0 with a weight splits the bar by weight; equal weights give equal tabs.
        bar.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        if (tabs.size() == 1) {
            // Posted once, for the first tab, so it runs after the code that adds the tabs. It
            // picks a tab only if none was chosen in code by then, and an out-of-range restored
            // index falls back to 0: restored 3 with two tabs shows tab 0.
            post(() -> {
                if (current < 0 && !tabs.isEmpty()) {
                    setCurrentSelectedTab(restored < tabs.size() ? restored : 0);
                }
            });
        }
    }

    private void onTabClick(TabHolder holder) {
        if (listener != null && listener.onTabClickEnd(holder)) {
            return;
        }
        // A click on the selected tab fires only onTabReSelected and leaves its fragment alone.
        if (holder.position == current) {
            if (listener != null) {
                listener.onTabReSelected(holder);
            }
        } else {
            setCurrentSelectedTab(holder.position);
            if (listener != null) {
                listener.onTabSelected(holder);
            }
        }
    }

    public void setTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedTabTextColor(int color) {
        selectedColor = color;
        if (current >= 0) {
            // Only the selected tab takes this colour now; the others take it at their next
            // selection.
            tabs.get(current).titleView.setTextColor(color);
        }
    }

    public int getCurrentSelectedTab() {
        return current;
    }

    public void setCurrentSelectedTabByFragmentClass(Class<?> fragmentClass) {
        for (TabHolder holder : tabs) {
            // Compares class identity, so a subclass does not match; the first match wins, and the
            // listener is not called.
            if (holder.fragmentClass == fragmentClass) {
                setCurrentSelectedTab(holder.position);
                return;
            }
        }
    }

    /** Shows tab index's fragment (creating it the first time) and hides the others. */
    public void setCurrentSelectedTab(int index) {
        // Out-of-range indexes are ignored; selecting the current index again reruns the
        // transaction, which just shows its fragment.
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        FragmentManager fm = activity().getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        for (TabHolder holder : tabs) {
            boolean selected = holder.position == index;
            holder.iconView.setImageResource(selected ? holder.param.selectedIconResId : holder.param.iconResId);
            holder.titleView.setTextColor(selected ? selectedColor : normalColor);
            // Looked up by tag, so fragments the FragmentManager restored after recreation are
            // reused instead of added twice.
            Fragment fragment = fm.findFragmentByTag(tag(holder));
            if (selected && fragment == null) {
                // Built from the class name through the activity's FragmentFactory.
                fragment = fm.getFragmentFactory().instantiate(getContext().getClassLoader(), holder.fragmentClass.getName());
                tx.add(CONTAINER_ID, fragment, tag(holder));
            } else if (selected) {
                tx.show(fragment);
            } else if (fragment != null) {
                tx.hide(fragment);
            }
        }
        // set before the commit: the shown fragment's onResume asks which tab is selected
        current = index;
        // Commits synchronously, so getFragment sees the fragment right after. It still commits
        // after the state is saved, though that change is then not kept in the saved state.
        tx.commitNowAllowingStateLoss();
    }

    private static String tag(TabHolder holder) {
        // Position 1 with class a.HomeFragment gives "tab:1:a.HomeFragment"; the position keeps
        // two tabs that use one class apart.
        return "tab:" + holder.position + ":" + holder.fragmentClass.getName();
    }

    private FragmentActivity activity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers, such as a themed wrapper, to reach the activity; if none
        // of them is a FragmentActivity, the cast throws.
        while (!(context instanceof FragmentActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (FragmentActivity) context;
    }

    /** The fragment of the tab with this route, or null while that tab has not been shown. */
    public Fragment getFragment(String route) {
        for (TabHolder holder : tabs) {
            // route must not be null; the first tab with an equal route is used.
            if (route.equals(holder.param.route)) {
                return activity().getSupportFragmentManager().findFragmentByTag(tag(holder));
            }
        }
        return null;
    }

    private Fragment currentFragment() {
        return current < 0 ? null
                : activity().getSupportFragmentManager().findFragmentByTag(tag(tabs.get(current)));
    }

    public void saveState(Bundle outState) {
        // Stores -1 when nothing is selected yet; restoreState turns that into 0.
        outState.putInt(STATE_KEY, current);
    }

    /** The tab to show first when no tab is chosen in code (from saveState; 0 by default). */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restored = Math.max(0, savedInstanceState.getInt(STATE_KEY, 0));
        }
    }

    @SuppressWarnings("deprecation")
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the selected tab's fragment receives the result; hidden tabs get nothing.
        Fragment fragment = currentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressWarnings("deprecation")
    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment fragment = currentFragment();
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
