/*
 * Lets the user draw freehand strokes with one finger and keeps the finished strokes in an
 * offscreen bitmap. A touch-down starts a Path and moves extend it with smoothed quadratic
 * segments. Touch-up draws the path into the bitmap through the canvas created in onSizeChanged
 * and records the stroke. onDraw paints the panel colour, then the bitmap, then any stroke still
 * in progress. getBitmap() returns that bitmap only once a stroke has been finished since the last
 * clear().
 */
package com.torrenix.doctor2.module.education.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 手写笔记面板
 **/
public class HandwritingBoardView extends View {
    private Paint bitmapPaint;
    private Canvas canvas;
    private Bitmap bitmap;
    private Paint strokePaint;

    private float lastX;
    private float lastY;

    private int penSize = 10;//笔尖的粗细
    private int penColor = Color.BLACK;
    private int panelColor = Color.TRANSPARENT;

    private Path path;
    private int viewWidth, viewHeight;

    private Stroke currentStroke;
    /**
     * Each instance gets its own list through init(). It is read only as a count in getBitmap().
     */
    private List<Stroke> strokes;

    public HandwritingBoardView(Context context) {
        super(context);
        init();
    }

    public HandwritingBoardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HandwritingBoardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        bitmapPaint = new Paint(Paint.DITHER_FLAG);            //绘制位图用的画笔
        strokePaint = new Paint();              //笔迹画笔
        strokePaint.setAntiAlias(true);//画笔是否使用抗锯齿功能
        strokePaint.setStyle(Paint.Style.STROKE);//画笔填充类型，这里使用画笔形状是描边
        strokePaint.setStrokeJoin(Paint.Join.ROUND);//画笔拐角类型
        strokePaint.setStrokeCap(Paint.Cap.ROUND);//画笔终点形状
        strokePaint.setStrokeWidth(penSize); // 设置钢笔宽度
        strokePaint.setColor(penColor); // 设置画笔颜色
        strokes = new ArrayList<>();
    }

    /**
     * 笔移动
     */
    private void touch_move(float x, float y) {
        // Moves under 4 px on both axes are ignored, which filters jitter and keeps the path
        // short. Example: moving from (0,0) to (10,2) gives dx 10, so quadTo(0,0,5,1) uses the
        // previous point as the control point and the midpoint as the end.
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(lastY - y);

        if (dx >= 4 || dy >= 4) {
            //贝塞尔曲线 - 二次函数曲线
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);

            lastX = x;
            lastY = y;
        }
    }

    /**
     * 笔按下
     */
    private void touch_down(float x, float y) {
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    /**
     * 笔抬起
     */
    private void touch_up() {
        // The quadratic segments end at midpoints, so this line closes the gap to the last
        // accepted point before the path is drawn into the bitmap. Setting path to null stops
        // onDraw drawing it a second time.
        path.lineTo(lastX, lastY);
        canvas.drawPath(path, strokePaint);

        strokes.add(currentStroke);
        path = null;
    }


    /**
     * 清空画布
     */
    public void clear() {
        // PorterDuff CLEAR makes every bitmap pixel transparent whatever panelColor is; onDraw
        // repaints the panel colour underneath.
        strokes.clear();
        canvas.drawColor(panelColor, PorterDuff.Mode.CLEAR);
        invalidate();
    }


    /**
     * 返回画布位图，没有笔迹时返回null
     */
    public Bitmap getBitmap() {
        if (strokes == null || strokes.size() == 0) {
            return null;
        }
        // The live bitmap is returned, so later drawing or clear() changes what the caller holds.
        return bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(panelColor); // 画布画背景色
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint); // 画已完成的笔迹

        if (path != null) {
            canvas.drawPath(path, strokePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();

        // A new bitmap is made on every size change; strokes drawn before a resize are copied over.
        Bitmap oldBitmap = bitmap;
        // Needs a width and height above 0, since Bitmap.createBitmap throws for zero sizes.
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(panelColor);
        if (oldBitmap != null) {
            canvas.drawBitmap(oldBitmap, 0, 0, bitmapPaint);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Each gesture must begin with ACTION_DOWN, since only that case creates the path that
        // MOVE and UP extend. Returning true for every event keeps the rest of the gesture coming
        // to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path = new Path();
                currentStroke = new Stroke();
                currentStroke.path = path;
                currentStroke.paint = strokePaint;
                touch_down(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The colour is only stored: onDraw uses it at the next redraw, and onSizeChanged uses the
     * value current at that time.
     */
    public void setPanelColor(@ColorInt int panelColor) {
        this.panelColor = panelColor;
    }

    /**
     * Changes the shared paint, so the stroke in progress is redrawn in the new colour while
     * strokes already in the bitmap keep theirs.
     */
    public void setPenColor(int penColor) {
        this.penColor = penColor;
        if (strokePaint != null) {
            strokePaint.setColor(penColor);
        }
    }

    /**
     * The width is in pixels and, like the colour, applies to the stroke in progress as well as to
     * later ones.
     */
    public void setPenSize(int penSize) {
        this.penSize = penSize;
        if (strokePaint != null) {
            strokePaint.setStrokeWidth(penSize);
        }
    }

    /**
     * Holds the stroke's path and a reference to the shared strokePaint, not a copy of it.
     */
    private static class Stroke {
        public Path path;
        public Paint paint;
    }
}
