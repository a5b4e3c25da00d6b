/*
 * Reserves space after each RecyclerView item and, when a divider drawable is set, paints it into
 * that space. For a vertical list, getItemOffsets reserves the drawable's intrinsic height plus
 * padding, and drawVertical paints a band of that intrinsic height just below each child's bottom
 * margin, so any padding stays blank beneath it. The padding-only constructor leaves the drawable
 * null, which makes the decoration add spacing only.
 */
package com.torrenix.basics.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrenix.doctor.R;

/**
 * RecyclerView 列表项之间的分割线
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Left null by the padding constructor, in which case onDraw returns without drawing.
     */
    private Drawable divider;// 分割线 Drawable
    private int orientation = LinearLayoutManager.VERTICAL;// 方向 默认为竖直方向
    /**
     * Added only to the bottom offset of vertical lists; horizontal offsets ignore it.
     */
    private int padding = 0; // 列表项之间的额外间距
    private Context context;

    public ListDividerDecoration(Context context) {
        this(context, LinearLayoutManager.VERTICAL, R.drawable.gray_line);
    }

    /**
     * 由于让item中间画出间距，其实就是等于设置Item的布局偏移
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) { // 如果是竖直方向
            // Example: a 1 px drawable with padding 10 reserves 11 px under each item; with no
            // drawable and padding 10, the gap is just 10 px.
            int h = divider == null ? padding : divider.getIntrinsicHeight() + padding;
            outRect.set(0, 0, 0, h); // 相当于让每Item间留出一点空白, 第四个参数是分割线的高度加间距
        } else {
            // Horizontal lists reserve the drawable's intrinsic width to the right of each item,
            // without padding.
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        //如果没有分割线的Drawable对象直接退出
        if (divider == null) {
            return;
        }
        if (orientation == LinearLayoutManager.HORIZONTAL) { // 如果是水平方向
            drawHorizontal(c, parent, state);
        } else {
            drawVertical(c, parent, state);
        }
    }

    /**
     * 画出水平的分割线
     */
    public void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The band spans the list's inner width between its left and right padding, and is drawn
        // once per attached child, including the last one on screen.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starting at the child's bottom plus its margin puts the band at the top of the gap
            // that getItemOffsets reserved.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom); // divider就是该drawable
            divider.draw(c); // 调用draw执行绘制
        }
    }

    /**
     * 画出垂直的分割线
     */
    public void drawHorizontal(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Vertical bars span the list's inner height and sit just right of each attached child's
        // right margin.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public ListDividerDecoration(Context context, int padding) {
        super();
        this.context = context;
        this.padding = padding;
    }

    /**
     * The drawable is loaded before the orientation is validated, so a bad orientation throws
     * IllegalArgumentException from this constructor.
     */
    public ListDividerDecoration(Context context, int orientation, int drawableId) {
        this.context = context;
        // 获取自定义的资源
        divider = context.getResources().getDrawable(drawableId);
        setOrientation(orientation);
    }

    // 设置分割线方向
    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }
}
