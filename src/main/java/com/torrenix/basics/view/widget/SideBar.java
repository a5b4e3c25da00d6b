/*
 * Draws a vertical index of letters near the right edge of the view and turns touches on that
 * strip into a selected index. onMeasure splits the measured height, less padding, into one cell
 * per letter. onDraw paints the unselected letters, then a rounded bubble in the centre showing
 * the selected letter, then the selected letter with a separate paint at the position drawLetters
 * recorded. Touch handling maps the y coordinate to an index, updates selectedIndex and notifies
 * the listener only when that index changes; a reused ValueAnimator drives the press and release.
 */
package com.torrenix.basics.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.torrenix.library.utils.DeviceUtils;
import com.torrenix.doctor.R;

import java.util.Arrays;
import java.util.List;

public class SideBar extends View {
    //接口
    private OnLetterChangeListener listener;
    //数据源字母表
    private List<String> letters;
    //回弹动画
    private ValueAnimator animator;
    //画笔
    private Paint letterPaint = new Paint();
    private Paint hintPaint = new Paint();
    private Paint bubblePaint = new Paint();
    private Paint bubbleTextPaint = new Paint();
    private Path bubblePath = new Path();
    private Path indicatorPath = new Path();
    //尺寸，颜色
    private float bubbleSize;
    private int letterColor;
    private int selectedColor;
    private int hintColor;
    private int letterTextSize;
    private int hintTextSize;
    /**
     * Index under the finger, recomputed on every touch event; it can fall outside 0..size-1, so
     * every use checks the range first.
     */
    private int touchIndex;
    /**
     * -1 means nothing is selected, and the bubble and highlight are then skipped; releasing the
     * touch resets it to -1.
     */
    private int selectedIndex=-1;
    /**
     * Snapshot of selectedIndex taken at the start of each touch event, so the listener is called
     * only when the index changes.
     */
    private int previousIndex;
    private int radius;
    private int circleRadius;
    //选中的字母的位置
    private float selectedTextY;
    private float animatedFraction;
    private int cellHeight;
    private int padding;
    private int touchY;
    private int width, height;
    private float textX;
    private float offsetY = 0;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 绘制选中时悬浮的气泡圆角矩形及其字母
     *
     * @param canvas In
     */
    private void drawBubble(Canvas canvas) {
        // The bubble is a bubbleSize square centred in the whole view, with 20 px corners; the
        // letter's baseline sits half a text height below the view centre, so the glyph appears
        // roughly centred.
        if (selectedIndex != -1) {
            RectF rectF = new RectF();
            rectF.left = (width - bubbleSize) / 2;
            rectF.right = (width + bubbleSize) / 2;
            rectF.top = (height - bubbleSize) / 2;
            rectF.bottom = (height + bubbleSize) / 2;
            canvas.drawRoundRect(rectF, 20, 20, bubblePaint);

            String letter = letters.get(selectedIndex);
            Paint.FontMetrics metrics = bubbleTextPaint.getFontMetrics();
            // This local height shadows the field, so the view height below has to be read as
            // this.height.
            float height = Math.abs(metrics.bottom + metrics.top);
            float textY = (this.height + height) / 2f;
            canvas.drawText(letter, width / 2, textY, bubbleTextPaint);
        }
    }

    /**
     * 绘制被选中的字母
     *
     * @param canvas In
     */
    private void drawSelectedLetter(Canvas canvas) {
        if (selectedIndex != -1) {
            // reset clears the state drawLetters left on the shared paint before it is set up for
            // the highlight.
            letterPaint.reset();
            letterPaint.setColor(Color.parseColor("#000000"));
            letterPaint.setTextSize(letterTextSize);
            letterPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(letters.get(selectedIndex), textX, selectedTextY, letterPaint);
        }
    }

    /**
     * 绘制字符列表
     *
     * @param canvas In
     */
    private void drawLetters(Canvas canvas) {
        int letterCount = letters.size();
        // top is negative and bottom positive, so the absolute value of their sum is used as the
        // text height for centring within a cell.
        Paint.FontMetrics metrics = letterPaint.getFontMetrics();
        float height = Math.abs(metrics.bottom + metrics.top);
        for (int i = 0; i < letterCount; i++) {
            letterPaint.reset();
            letterPaint.setColor(letterColor);
            letterPaint.setAntiAlias(true);
            letterPaint.setTextSize(letterTextSize);
            letterPaint.setTextAlign(Paint.Align.CENTER);
            //计算y坐标
            float textY = cellHeight * i + (height / 2) + padding + cellHeight / 2+offsetY;
            // The selected letter is not drawn here; only its y is kept for drawSelectedLetter.
            if (i == selectedIndex) {
                selectedTextY = textY;
            } else {
                canvas.drawText(letters.get(i), textX, textY, letterPaint);
            }
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // 设置默认字符表
        letters = Arrays.asList(context.getResources().getStringArray(R.array.waveSideBarLetters));
        //气泡尺寸
        bubbleSize = DeviceUtils.dp2px(getContext(), 80.0F);
        //默认颜色
        letterColor = Color.parseColor("#969696");
        selectedColor = Color.parseColor("#bef9b81b");
        hintColor = ContextCompat.getColor(context, android.R.color.white);
        letterTextSize = context.getResources().getDimensionPixelSize(R.dimen.textSize);
        hintTextSize = context.getResources().getDimensionPixelSize(R.dimen.hintTextSize);
        padding = context.getResources().getDimensionPixelSize(R.dimen.padding);
        radius = context.getResources().getDimensionPixelSize(R.dimen.radius);
        circleRadius = context.getResources().getDimensionPixelSize(R.dimen.circleRadius);
        if (attrs != null) {
            // Attributes are read by index within the waveSideBar styleable, and the TypedArray
            // must be recycled once they are read.
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.waveSideBar);
            letterColor = array.getColor(6, letterColor);
            hintColor = array.getColor(1, hintColor);
            letterTextSize = array.getDimensionPixelSize(7, letterTextSize);
            hintTextSize = array.getDimensionPixelSize(3, hintTextSize);
            selectedColor = array.getColor(0, selectedColor);
            radius = array.getDimensionPixelSize(5, radius);
            circleRadius = array.getDimensionPixelSize(2, circleRadius);
            array.recycle();
        }
        //气泡
        bubblePaint = new Paint();
        bubblePaint.setAntiAlias(true);
        bubblePaint.setStyle(Paint.Style.FILL);
        bubblePaint.setColor(Color.parseColor("#99333333"));
        // 提示
        hintPaint.setAntiAlias(true);
        hintPaint.setColor(hintColor);
        hintPaint.setStyle(Paint.Style.FILL);
        hintPaint.setTextSize(hintTextSize);
        hintPaint.setTextAlign(Paint.Align.CENTER);

        // 气泡文字
        bubbleTextPaint.setAntiAlias(true);
        bubbleTextPaint.setColor(Color.parseColor("#ffffff"));
        bubbleTextPaint.setStyle(Paint.Style.FILL);
        bubbleTextPaint.setTextSize(hintTextSize);
        bubbleTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 启动动画
     *
     * @param value 目标值
     */
    private void startAnimation(float value) {
        // One animator is reused; cancelling it and removing old update listeners before
        // restarting keeps listeners from piling up across gestures.
        if (animator == null) {
            animator = new ValueAnimator();
        }
        animator.cancel();
        animator.setFloatValues(value);
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedFraction = (float) animation.getAnimatedValue();
                // When the press animation reaches 1, the index under the finger is committed and
                // reported if it changed and is in range; every frame redraws.
                if (animatedFraction == 1 && previousIndex != touchIndex && touchIndex >= 0 && touchIndex < letters.size()) {
                    selectedIndex = touchIndex;
                    if (listener != null) {
                        listener.onLetterChanged(letters.get(touchIndex));
                    }
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float y = event.getY();
        float x = event.getX();
        previousIndex = selectedIndex;
        // y is scaled over the full view height. With height 1000 and 26 letters, y = 500 gives
        // (int)(500 / 1000 × 26) = 13; a y above the view gives a negative index and one below
        // gives size or more, and the range checks reject both.
        touchIndex = (int) ((y-offsetY) / height * letters.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touches left of the strip are refused, and returning false on ACTION_DOWN means
                // this view gets no further events from that gesture. Example: width 200 and
                // radius 40 accept only x ≥ 140.
                if (x < width - radius * 1.5) {
                    return false;
                }
                touchY = (int) y;

                // On press, the selection is made when the animation reaches 1, not at once.
                startAnimation(1.0f);
                break;
            case MotionEvent.ACTION_MOVE:
                touchY = (int) y;
                // Dragging selects and reports each new in-range cell immediately.
                if (previousIndex != touchIndex && touchIndex >= 0 && touchIndex < letters.size()) {
                    selectedIndex = touchIndex;
                    if (listener != null) {
                        listener.onLetterChanged(letters.get(selectedIndex));
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                startAnimation(0);
                // Clearing the selection hides the bubble and highlight; the release animation's
                // frames trigger the redraws.
                selectedIndex = -1;
                break;
        }
        // Every other event of an accepted gesture is consumed.
        return true;
    }

    public List<String> getLetters() {
        return letters;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: drawLetters records selectedTextY, which drawSelectedLetter then reads.
        drawLetters(canvas);
        drawBubble(canvas);
        drawSelectedLetter(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        width = getMeasuredWidth();
        // Each letter gets an equal integer share of the height left after padding. letters must
        // not be empty, because its size is the divisor. Example: height 1000, padding 20 and 26
        // letters give 980 / 26 = 37.
        cellHeight = ((height) - padding) / letters.size();
        // Letters are centred 1.6 text sizes in from the right edge.
        textX = width - letterTextSize * 1.6f;
    }

    /**
     * Unlike setLetters this does not redraw. Both setters request a layout pass, so onMeasure
     * recomputes cellHeight for the new letter count.
     */
    public void setData(List<String> listData) {
        letters = listData;
        requestLayout();
    }

    /**
     * 设置字符表
     *
     * @param letters Ins
     */
    public void setLetters(List<String> letters) {
        this.letters = letters;
        requestLayout();
        invalidate();
    }

    /**
     * 设置监听
     */
    public void setOnTouchLetterChangeListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by callers to receive the newly selected letter.
     */
    public interface OnLetterChangeListener {
        void onLetterChanged(String letter);
    }
}
