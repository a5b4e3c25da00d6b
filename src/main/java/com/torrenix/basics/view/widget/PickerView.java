/*
 * Vertical wheel picker that draws a list of strings around a fixed centre slot, the centre item
 * largest and most opaque and the rest shrinking and fading with distance. A drag does not move
 * selectedIndex; it rotates the list itself one element at a time under that fixed index, while
 * scrollOffset holds the leftover pixel shift. On release a Timer task fires every 10 ms and posts
 * to a Handler, which walks scrollOffset back to zero and then reports the item in the slot to the
 * listener. Text sizes come from the measured height, so nothing is drawn before onMeasure.
 */
package com.torrenix.basics.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {
    /**
     * Text items
     */
    private List<String> items;
    /**
     * Max text size
     */
    private float maxTextSize = 80;
    /**
     * Min text size
     */
    private float minTextSize = 40;
    /**
     * Max alpha value
     */
    private float maxAlpha = 255;
    /**
     * Min alpha value
     */
    private float minAlpha = 120;
    /**
     * item spacing
     */
    private final float lineSpacingMultiplier = 2.8f;
    /**
     * text color
     */
    private int textColor = 0x333333;
    /**
     * text paint
     */
    private Paint paint;
    /**
     * The offset of the drag list
     */
    private float scrollOffset = 0;
    /**
     * The y-coordinate of the last press
     */
    private float lastTouchY;
    /**
     * Count which item is selected
     */
    private int selectedIndex;
    private int viewHeight;
    private int viewWidth;
    /**
     * Timer for handling scrolls when the user let go
     */
    private Timer timer;
    private HandlerTask task;
    private OnSelectListener listener;

    /**
     * Whether the view size has been measured
     */
    private boolean measured = false;
    private void onTouchDown(MotionEvent event) {
        // A new touch stops any running settle, so the drag continues from the current offset and
        // no selection is reported.
        if (task != null) {
            task.cancel();
            task = null;
        }
        lastTouchY = event.getY();
    }

    private void onTouchMove(MotionEvent event) {
        float distance = event.getY() - lastTouchY;
        scrollOffset += distance;
        // Crossing half an item spacing moves the neighbour into the slot: with min size 50 the
        // spacing is 140, so an offset of 80 rotates backward and becomes -60. Only one rotation
        // happens per move event, and the list must be non-empty.
        if (scrollOffset > minTextSize * lineSpacingMultiplier / 2) {
            rotateBackward();
            scrollOffset -= minTextSize * lineSpacingMultiplier;
        } else if (scrollOffset < -minTextSize * lineSpacingMultiplier / 2) {
            rotateForward();
            scrollOffset += minTextSize * lineSpacingMultiplier;
        }
        lastTouchY = event.getY();
        invalidate();
    }

    private void onTouchUp(MotionEvent event) {
        // A release with no leftover shift ends without settling and without notifying the
        // listener.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        task = new HandlerTask(handler);
        // Runs at once and then every 10 ms on the Timer's thread; each run only posts a message,
        // so the offset changes on the handler's thread.
        timer.schedule(task, 0, 10);
    }

    /**
     * Draw all the items
     *
     * @param canvas the canvas of this view
     */
    private void drawItems(Canvas canvas) {
        // scale is 1 at the centre and falls to 0 a quarter of the view height away. With height
        // 400 and offset 50: scale 0.75, size 87.5, alpha 221.
        float scale = computeScale(viewHeight / 4.0f, scrollOffset);
        paint.setTextSize(((maxTextSize - minTextSize) * scale + minTextSize));
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));

        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y -(fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex), x, baseline, paint);

        // 绘制上方data
        for (int i = 1; selectedIndex - i >= 0; i++) {
            drawItem(canvas,i,-1);
        }
        // 绘制下方data
        for (int i = 1; selectedIndex + i < items.size(); i++) {
            drawItem(canvas,i,1);
        }
    }

    private void drawItem(Canvas canvas, int i ,int flag) {
        // d is the item's distance from the centre, used for its scale; for both above (flag -1)
        // and below (flag 1) the resulting y is shifted by scrollOffset. Spacing 140, offset 30
        // and i 1 above give d 110 and y 110 px above centre.
        float d = minTextSize * lineSpacingMultiplier * i + scrollOffset*flag;
        // The spacing of 2.8 times the min size is 0.35 of the height, beyond the quarter-height
        // range, so neighbours at rest are drawn at min size and alpha 120.
        float scale = computeScale(viewHeight / 4.0f, d);
        paint.setTextSize(((maxTextSize - minTextSize) * scale + minTextSize));
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float y = (float) (viewHeight / 2.0 + flag*d);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y -(fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex + flag * i), (float) (viewWidth / 2.0), baseline, paint);
    }

    private void init() {
        timer = new Timer();
        items = new ArrayList<>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }

    private void rotateForward() {
        // 向上边滚动
        String firstItem = items.get(0);
        // Moves the first item to the end, so the item below the slot moves into it.
        items.remove(0);
        items.add(firstItem);
    }

    private void rotateBackward() {
        // 向下边滚动
        String plast = items.get(items.size() - 1);
        // Moves the last item to the front, so the one above the slot moves into it and the list
        // wraps around.
        items.remove(items.size() - 1);
        items.add(0, plast);
    }

    private float computeScale(float a, float x) {
        float scale = (float) (1.0 - Math.pow(x / a, 2));
        return scale < 0 ? 0 : scale;
    }

    private void notifySelect() {
        if (listener != null) {
            listener.onSelect(items.get(selectedIndex));
        }
    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that constructed the
     * view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Within 2 px the offset snaps to zero; otherwise it moves 2 px toward zero, so 7 goes
            // 5, 3, 1, then snaps. notifySelect runs only while a task is still set, so a message
            // queued after cancellation does not report again.
            if (Math.abs(scrollOffset) < 2) {
                scrollOffset = 0;
                if (task != null) {
                    task.cancel();
                    task = null;
                    notifySelect();
                }
            } else {
                // Refresh scroll offset value
                scrollOffset -= (scrollOffset / Math.abs(scrollOffset)) * 2;
            }
            invalidate();
        }
    };

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before measuring or while there are no items. Otherwise selectedIndex
        // must be in range.
        if (measured && !items.isEmpty()){
            drawItems(canvas);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A Timer cannot be reused after cancel, so detaching discards it and a later attach
        // builds a new one; the first attach keeps the one from init.
        if (timer == null) {
            timer = new Timer();
            // A settle cut short by onDetachedFromWindow starts again.
            onTouchUp(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Calculate text size(paint size)
        maxTextSize = viewHeight / 4.0f;
        minTextSize = maxTextSize / 2f;
        measured = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp(event);
                break;
        }
        return true;
    }

    public void setData(List<String> items) {
        // Keeps the caller's list itself; drags remove and add elements on it, so it must allow
        // those, and the caller sees it rotate.
        this.items = items;
        // Starts in the middle: 5 items give index 2, 4 give 2, 0 give 0.
        this.selectedIndex = items.size() / 2;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setSelected(int selected) {
        // No bounds check and no redraw; the index must lie inside items before the next draw.
        selectedIndex = selected;
    }

    public interface OnSelectListener {
        void onSelect(String text);
    }

    /**
     * TimerTask with handler
     */
    class HandlerTask extends TimerTask {

        Handler handler;

        public HandlerTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            this.handler.sendMessage(handler.obtainMessage());
        }
    }
}
