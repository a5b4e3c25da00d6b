// Stand-in for MagicIndicator: a row of titles (scrolling, or sharing the width in adjust mode) over an indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each title gets weight 1 in adjust mode here; MagicIndicator's CommonNavigator takes each
 * title's weight from the adapter's getTitleWeight.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private static final int MATCH = LayoutParams.MATCH_PARENT, WRAP = LayoutParams.WRAP_CONTENT;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private boolean adjustMode, smoothScroll = true, followTouch = true;
    private int selected, scrolledPosition;
    private float scrolledOffset;
    private final List<PositionData> positions = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override public void onChanged() { build(); }
    };

    public CommonNavigator(Context context) { super(context); }

    public boolean isAdjustMode() { return adjustMode; }

    public boolean getAdjustMode() { return adjustMode; }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        if (adapter != null) build();
    }

    public void setSmoothScroll(boolean smoothScroll) { this.smoothScroll = smoothScroll; }

    public void setFollowTouch(boolean followTouch) { this.followTouch = followTouch; }

    public CommonNavigatorAdapter getAdapter() { return adapter; }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter == adapter) return;
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        build();
    }

    private void build() {
        removeAllViews();
        scrollView = null;
        titleContainer = null;
        indicator = null;
        positions.clear();
        if (adapter == null) return;
        Context c = getContext();
        FrameLayout content = new FrameLayout(c);
        FrameLayout indicatorContainer = new FrameLayout(c);
        titleContainer = new LinearLayout(c);
        content.addView(indicatorContainer, new LayoutParams(MATCH, MATCH));
        content.addView(titleContainer, new LayoutParams(adjustMode ? MATCH : WRAP, MATCH));
        if (adjustMode) {
            addView(content, new LayoutParams(MATCH, MATCH));
        } else {
            scrollView = new HorizontalScrollView(c);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(content, new LayoutParams(WRAP, MATCH));
            addView(scrollView, new LayoutParams(MATCH, MATCH));
        }
        for (int i = 0, n = adapter.getCount(); i < n; i++) {
            IPagerTitleView title = adapter.getTitleView(c, i);
            if (title instanceof View) {
                titleContainer.addView((View) title, adjustMode
                        ? new LinearLayout.LayoutParams(0, MATCH, 1f) : new LinearLayout.LayoutParams(WRAP, MATCH));
            }
        }
        indicator = adapter.getIndicator(c);
        if (indicator instanceof View) indicatorContainer.addView((View) indicator, new LayoutParams(MATCH, MATCH));
        if (selected >= titleContainer.getChildCount()) selected = 0;
        onPageSelected(selected);
        onPageScrolled(selected, 0f, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) return;
        positions.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            PositionData d = new PositionData();
            d.left = v.getLeft();
            d.right = v.getRight();
            int[] content = contentBounds(v);
            d.contentLeft = d.left + content[0];
            d.contentRight = d.left + content[1];
            positions.add(d);
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positions);
            indicator.onPageScrolled(scrolledPosition, scrolledOffset, 0);
        }
        if (changed) scrollTo(selected, 0f, false);
    }

    /** Horizontal extent of a title's text inside the title view. */
    private static int[] contentBounds(View v) {
        if (v instanceof BadgePagerTitleView && ((BadgePagerTitleView) v).getInnerPagerTitleView() instanceof View) {
            View inner = (View) ((BadgePagerTitleView) v).getInnerPagerTitleView();
            int[] b = contentBounds(inner);
            return new int[]{b[0] + inner.getLeft(), b[1] + inner.getLeft()};
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            int w = (int) Math.min(t.getPaint().measureText(String.valueOf(t.getText())), v.getWidth());
            return new int[]{(v.getWidth() - w) / 2, (v.getWidth() + w) / 2};
        }
        return new int[]{0, v.getWidth()};
    }

    private void scrollTo(int position, float offset, boolean smooth) {
        if (scrollView == null || position >= positions.size()) return;
        PositionData cur = positions.get(position), next = positions.get(Math.min(position + 1, positions.size() - 1));
        float center = (cur.left + cur.right) / 2f + ((next.left + next.right) / 2f - (cur.left + cur.right) / 2f) * offset;
        int x = (int) (center - scrollView.getWidth() / 2f);
        if (smooth) scrollView.smoothScrollTo(x, 0); else scrollView.scrollTo(x, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (titleContainer == null) return;
        scrolledPosition = position;
        scrolledOffset = positionOffset;
        int n = titleContainer.getChildCount();
        for (int i = 0; i < n; i++) {
            View v = titleContainer.getChildAt(i);
            if (!(v instanceof IPagerTitleView)) continue;
            IPagerTitleView t = (IPagerTitleView) v;
            // leftToRight is always true here, whichever way the pager moves; MagicIndicator's
            // CommonNavigator works out the direction from how position and offset change.
            if (i == position) t.onLeave(i, n, positionOffset, true);
            else if (i == position + 1) t.onEnter(i, n, positionOffset, true);
            else t.onLeave(i, n, 1f, true);
        }
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (followTouch) scrollTo(position, positionOffset, false);
    }

    @Override
    public void onPageSelected(int position) {
        if (titleContainer == null) return;
        selected = position;
        int n = titleContainer.getChildCount();
        for (int i = 0; i < n; i++) {
            View v = titleContainer.getChildAt(i);
            if (!(v instanceof IPagerTitleView)) continue;
            if (i == position) ((IPagerTitleView) v).onSelected(i, n);
            else ((IPagerTitleView) v).onDeselected(i, n);
        }
        // The indicator is not told of the selection here, since this stub's IPagerIndicator has
        // no onPageSelected, unlike MagicIndicator's.
        if (!followTouch) scrollTo(position, 0f, smoothScroll);
    }

    /**
     * Empty in this stub; MagicIndicator's CommonNavigator passes the scroll state on to its
     * navigator helper and to the indicator.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
