/*
 * dispatchTouchEvent records where each gesture starts. onInterceptTouchEvent takes the gesture
 * from child views once it moves past the touch slop, and onTouchEvent then moves the view with
 * the finger. On ACTION_UP a drag ends in moveToEdge; anything else calls the listener's onClick.
 */
package com.torrenix.library.views.floatingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/** A view the user can drag; on release it slides to the nearer side edge. A tap is a click. */
public class FloatingMagnetView extends FrameLayout {

    private FloatingListener listener;
    /**
     * Screen coordinates, so the offset is not thrown off by the view moving under the finger.
     */
    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;
    private boolean dragging;
    private final int touchSlop;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Being clickable makes super.onTouchEvent consume ACTION_DOWN; without that the view
        // would get no MOVE or UP.
        setClickable(true);
    }

    public void setMagnetViewListener(FloatingListener listener) {
        this.listener = listener;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_MOVE && moved(event) || super.onInterceptTouchEvent(event);
    }

    private boolean moved(MotionEvent event) {
        return Math.abs(event.getRawX() - downRawX) > touchSlop || Math.abs(event.getRawY() - downRawY) > touchSlop;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Recorded here, not in onTouchEvent, so it is set even when a child takes the DOWN and
        // the gesture is intercepted later.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            startX = getX();
            startY = getY();
            dragging = false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dragging = dragging || moved(event);
                if (dragging) {
                    setX(startX + event.getRawX() - downRawX);
                    setY(startY + event.getRawY() - downRawY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    moveToEdge();
                } else if (listener != null) {
                    listener.onClick(this);
                }
                // UP is consumed here, so an OnClickListener set on this view does not fire; taps
                // reach the FloatingListener instead.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveToEdge() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        float maxX = parent.getWidth() - getWidth();
        float maxY = parent.getHeight() - getHeight();
        // Clamps Y into the parent; a view taller than its parent ends at 0.
        setY(Math.max(0, Math.min(getY(), maxY)));
        // Snaps to the side that holds the view's centre: in a 1080 px parent, a 200 px view at x
        // = 300 has its centre at 400 < 540 and goes to 0, while at x = 500 it goes to maxX = 880.
        animate().x(getX() + getWidth() / 2f < parent.getWidth() / 2f ? 0 : maxX).setDuration(200).start();
    }
}
