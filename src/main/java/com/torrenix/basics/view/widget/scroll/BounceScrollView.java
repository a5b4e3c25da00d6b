/*
 * NestedScrollView that lets its first child be dragged past the top or bottom edge and springs it
 * back on release. onTouchEvent passes each event to handleTouch before normal scrolling. Moves
 * made while at an edge shift the child's layout by half the finger travel, recording its bounds
 * first, and ACTION_UP restores those bounds with a short animation. Scroll offsets are also
 * forwarded to an optional OnScrollListener.
 */
package com.torrenix.basics.view.widget.scroll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

import androidx.core.widget.NestedScrollView;

public class BounceScrollView extends NestedScrollView {
    // 子容器
    private View contentView;

    // 弹力滚动极限值
    private int bounceLimit = 464;

    private float lastY;
    private Rect originalRect = new Rect();

    private boolean isPulling = false;

    private OnScrollListener scrollListener;

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重新定位
     */
    public void resetPosition() {
        // Animates over 200 ms while the child is laid out back at the recorded bounds; clearing
        // the rectangle makes hasOffset false and lets the next pull record fresh bounds.
        TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
        anim.setDuration(200);
        contentView.startAnimation(anim);
        contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
        originalRect.setEmpty();
    }

    /**
     * 触摸事件
     */
    public void handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (hasOffset()) {
                    resetPosition();
                }
                isPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float nowY = ev.getY();
                int dy = (int) (lastY - nowY);
                // lastY is only set by moves, so the first move of a gesture uses 0 instead of a
                // distance measured from an older gesture.
                dy = isPulling ? dy : 0;
                lastY = nowY;

                if (isAtEdge()) {
                    if (originalRect.isEmpty()) {
                        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
                    }
                    // 滚动视图
                    // 阻尼式下拉，
                    contentView.layout(contentView.getLeft(), contentView.getTop() - dy / 2, contentView.getRight(), contentView.getBottom() - dy / 2);
                }
                isPulling = true;
                break;
            default:
                break;
        }
    }

    public boolean hasOffset() {
        return !originalRect.isEmpty();
    }

    /**
     * 判断子容器是否达到边缘
     */
    public boolean isAtEdge() {
        // scrollMaxY is the child's measured height minus this view's height, the largest scrollY;
        // a scrollY of 0 or of that value counts as an edge.
        int scrollMaxY = contentView.getMeasuredHeight() - getHeight();
        int scrollYY = getScrollY();
        return scrollYY == 0 || scrollYY == scrollMaxY;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView != null) {
            handleTouch(ev);
        }
        return super.onTouchEvent(ev);
    }

}
