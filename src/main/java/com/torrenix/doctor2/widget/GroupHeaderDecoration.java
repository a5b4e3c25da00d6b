/*
 * Draws section headers in a vertical RecyclerView from a list that holds one group name per item,
 * indexed by layout position. An item starts a group when it is at position 0 or its non-null name
 * differs from the name before it. getItemOffsets reserves headerHeight above such items, and
 * onDraw paints a header into that gap. onDrawOver paints a pinned header for the first visible
 * item's group at the top of the list and pushes it up as the next group approaches. The layout
 * manager must be a LinearLayoutManager, because onDrawOver casts to it.
 */
package com.torrenix.doctor2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class GroupHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * One Paint serves both background and text, so every draw sets the colour it needs just
     * before using it.
     */
    private Paint mPaint;
    private int headerHeight;
    /**
     * These fields belong to each instance, so each constructor call sets the text colour and
     * size for its own decoration only.
     */
    private int headerTextSize;
    private int headerBackgroundColor = Color.parseColor("#FFF8F8F8");
    private int headerTextColor = Color.parseColor("#FF333333");
    /**
     * Reused on each draw to measure text height for vertical centring.
     */
    private Rect mBounds;
    // 数据源，用于设置标题文本内容
    private List<String> groupNames;

    /**
     * @param context    上下文
     * @param groupNames 标题栏列表
     * @param textColor  标题栏字体颜色
     */
    public GroupHeaderDecoration(Context context, List<String> groupNames, int textColor) {
        // A null context returns before anything is assigned, leaving the paint, bounds and
        // groupNames unset; the second constructor does the same.
        if (null == context) {
            return;
        }
        this.groupNames = groupNames;
        mPaint = new Paint();
        mBounds = new Rect();
        headerTextColor = textColor;
        // Example: at density 3, 40 dp gives 120 px. The text size is cast to int, dropping any
        // fraction.
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
        headerTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics());
        mPaint.setTextSize(headerTextSize);
        mPaint.setAntiAlias(true);
    }

    /**
     * @param context    上下文
     * @param groupNames 标题栏列表
     */
    public GroupHeaderDecoration(Context context, List<String> groupNames) {
        if (null == context) {
            return;
        }
        this.groupNames = groupNames;
        mPaint = new Paint();
        mBounds = new Rect();
        headerTextColor = Color.parseColor("#FF333333");
        // Compact variant: 28 dp header and 14 sp text in the default dark grey.
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, context.getResources().getDisplayMetrics());
        headerTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        mPaint.setTextSize(headerTextSize);
        mPaint.setAntiAlias(true);
    }

    /**
     * @param canvas       画布
     * @param left         位置
     * @param right        位置
     * @param view         view
     * @param params       layout params
     * @param groupPostion 当前子item的位置在group中的index
     */
    private void drawHeader(Canvas canvas, int left, int right, View view, RecyclerView.LayoutParams params, int groupPostion) {
        mPaint.setColor(headerBackgroundColor);
        // Fills exactly the gap reserved by getItemOffsets, from headerHeight above the item's top
        // margin down to that margin.
        canvas.drawRect(left, view.getTop() - params.topMargin - headerHeight, right, view.getTop() - params.topMargin, mPaint);
        mPaint.setColor(headerTextColor);
        // 绘制文本位置
        if (groupPostion >= 0 && groupPostion < groupNames.size()) {
            mPaint.getTextBounds(groupNames.get(groupPostion), 0, groupNames.get(groupPostion).length(), mBounds);
            // The baseline sits (headerHeight/2 - textHeight/2) above the gap's bottom, which
            // centres the text. Example: headerHeight 84 and text height 30 put the baseline 27 px
            // above the item's top margin. The x position is the item's own left padding.
            canvas.drawText(groupNames.get(groupPostion), view.getPaddingLeft(), view.getTop() - params.topMargin - (headerHeight / 2 - mBounds.height() / 2), mPaint);
        }
    }

    /**
     * 为item对应位置指定偏移
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // 当前子View的位置在父容器中的位置
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int childGroupPosition = position;
        // Positions outside the list keep the zero offsets from super. Example: names A, A, B get
        // a top offset at positions 0 and 2 only. A null name at a non-zero position never gets a
        // header.
        if (position >= 0 && position < groupNames.size()) {
            if (position == 0) {
                // 第一个顶部偏移量为HEADER_HEIGHT
                outRect.set(0, headerHeight, 0, 0);
            } else {
                // 取数据集中对应的数据
                if ((groupNames.get(childGroupPosition)) != null && !groupNames.get(childGroupPosition).equals(groupNames.get(childGroupPosition - 1))) {
                    // 和上一个item的内容不一样，则顶部偏移量为HEADER_HEIGHT
                    outRect.set(0, headerHeight, 0, 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        }
    }

    /**
     * 绘制吸顶效果
     *
     * @param c      画布
     * @param parent 父容器
     * @param state  状态
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        // 取屏幕显示的item对应数据中的标题内容
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            final int groupPosition = params.getViewLayoutPosition();
            if (groupPosition < 0 || groupPosition >= groupNames.size()) {
                continue;
            }
            if (groupPosition == 0) {
                drawHeader(c, left, right, view, params, groupPosition);
            } else {
                // 分组名称(数据集中对应的分组名称)与上一个不同，绘制吸顶
                if (groupNames.get(groupPosition) != null
                        && !groupNames.get(groupPosition).equals(groupNames.get(groupPosition - 1))) {
                    drawHeader(c, left, right, view, params, groupPosition);
                }
            }
        }
    }

    /**
     * 覆盖层的绘制
     *
     * @param c      画布
     * @param parent 父控件
     * @param state  状态
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) (parent.getLayoutManager());
        int position = layoutManager.findFirstVisibleItemPosition();
        // findFirstVisibleItemPosition gives -1 when nothing is shown; then, or beyond the list,
        // no pinned header is drawn.
        if(-1 == position || position >= groupNames.size()){
            return;
        }
        String groupName = groupNames.get(position);
        // 整个RecyclerView的第一个可见的条目对应的View
        View view = parent.findViewHolderForLayoutPosition(position).itemView;
        boolean flag = false;
        // Push-up effect: the first visible item is the last of its group and its bottom is less
        // than headerHeight from the top. In that case the canvas is shifted up by the shortfall.
        // Example: headerHeight 84, top -60 and height 100 give a bottom of 40, so the header
        // moves up 44 px.
        if (position + 1 < groupNames.size() && groupName != null && !groupName.equals(groupNames.get(position + 1))) {
            // 第一个可见的条目是组的最后一项
            if (view.getHeight() + view.getTop() < headerHeight) {
                // 组的最后一项的底部距离父控件的上边界不足一个标题的距离
                c.save();
                // Records that save() ran, so restore() below is called only in that case and the
                // two stay paired.
                flag = true;
                c.translate(0, view.getHeight() + view.getTop() - headerHeight);
            }
        }
        // 绘制标题
        mPaint.setColor(headerBackgroundColor);
        // The background is drawn even for a null name, and only the text is skipped. It sits at
        // the parent's top padding, headerHeight tall, with the same text centring as drawHeader.
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + headerHeight, mPaint);
        mPaint.setColor(headerTextColor);
        if (groupName != null) {
            mPaint.getTextBounds(groupName, 0, groupName.length(), mBounds);
            c.drawText(groupName, view.getPaddingLeft(), parent.getPaddingTop() + headerHeight - (headerHeight / 2 - mBounds.height() / 2), mPaint);
        }
        if (flag) {
            c.restore();
        }
    }
}
