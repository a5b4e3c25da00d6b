/*
 * Draws a pill-shaped track with a round thumb and keeps one boolean state. Clicks reach toggle
 * through the click listener set in the constructor. setChecked redraws and notifies the listener
 * only when the value changes, whether the change came from a tap or from code.
 */
package com.torrenix.library.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/** iOS-style on/off switch drawn as a track and a thumb; a tap toggles it. */
public class SwitchButton extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Setting another OnClickListener on this view replaces this toggle.
        setOnClickListener(v -> toggle());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 51×31 dp within what the parent allows; at density 2 that is 102×62 px.
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        float inset = h * 0.08f;
        rect.set(0, 0, w, h);
        paint.setColor(checked ? 0xFF449EFE : 0xFFE5E5E5);
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(0xFFFFFFFF);
        // Thumb radius is half the height minus an 8% inset; at h = 62 the inset is 4.96 and r is
        // 26.04.
        float r = h / 2 - inset;
        // The thumb centre sits h/2 from the left when off and h/2 from the right when on.
        canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, r, paint);
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
