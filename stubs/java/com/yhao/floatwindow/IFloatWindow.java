// Stand-in for FloatWindow: one overlay window, shown over the screens its filter allows, draggable.
package com.yhao.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

public class IFloatWindow implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    private final FloatWindow.B b;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final ViewStateListener state;
    private boolean wanted, added, allowed = true;

    IFloatWindow(FloatWindow.B b) {
        this.b = b;
        windowManager = (WindowManager) b.context.getSystemService(android.content.Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams(b.width > 0 ? b.width : WindowManager.LayoutParams.WRAP_CONTENT,
                b.height > 0 ? b.height : WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = b.x;
        params.y = b.y;
        ViewStateListener l = b.viewStateListener;
        state = l != null ? l : new ViewStateListener() {
            public void onPositionUpdate(int x, int y) { }
            public void onShow() { }
            public void onHide() { }
            public void onDismiss() { }
            public void onMoveAnimStart() { }
            public void onMoveAnimEnd() { }
            public void onBackToDesktop() { }
        };
        ((Application) b.context).registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        if (b.moveType >= FloatWindow.MOVE_ACTIVE) b.view.setOnTouchListener(new Drag());
    }

    /** show. */
    public void show() {
        wanted = true;
        update();
    }

    /** hide. */
    public void hide() {
        wanted = false;
        update();
    }

    /** isShowing. */
    public boolean isShowing() { return wanted && added; }

    /** getView. */
    public View getView() { return b.view; }

    void dismiss() {
        ((Application) b.context).unregisterActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        if (added) windowManager.removeView(b.view);
        added = wanted = false;
        state.onDismiss();
    }

    private void update() {
        boolean visible = wanted && allowed;
        if (visible && !added) {
            if (!PermissionUtil.hasPermission(b.context)) {
                if (b.permissionListener != null) b.permissionListener.onFail();
                return;
            }
            windowManager.addView(b.view, params);
            added = true;
            if (b.permissionListener != null) b.permissionListener.onSuccess();
        }
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (added && b.view.getVisibility() != visibility) {
            b.view.setVisibility(visibility);
            if (visible) state.onShow(); else state.onHide();
        }
    }

    private void move(int x, int y) {
        params.x = x;
        params.y = y;
        if (added) windowManager.updateViewLayout(b.view, params);
        state.onPositionUpdate(x, y);
    }

    private class Drag implements View.OnTouchListener {
        private float downX, downY;
        private int startX, startY;
        private boolean moved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = params.x;
                    startY = params.y;
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                    if (moved || Math.hypot(dx, dy) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                        moved = true;
                        move(startX + (int) dx, startY + (int) dy);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!moved) v.performClick();
                    else if (b.moveType == FloatWindow.MOVE_SLIDE) slideToEdge();
                    break;
            }
            return true;
        }
    }

    private void slideToEdge() {
        int screen = b.context.getResources().getDisplayMetrics().widthPixels, w = b.view.getWidth();
        int target = params.x + w / 2 < screen / 2 ? b.slideLeftMargin : screen - w - b.slideRightMargin;
        ValueAnimator animator = ValueAnimator.ofInt(params.x, target).setDuration(b.duration);
        if (b.interpolator != null) animator.setInterpolator(b.interpolator);
        animator.addUpdateListener(a -> move((Integer) a.getAnimatedValue(), params.y));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) { state.onMoveAnimStart(); }
            @Override public void onAnimationEnd(Animator animation) { state.onMoveAnimEnd(); }
        });
        animator.start();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        boolean match = false;
        for (Class<?> c : b.filter) match |= c.isInstance(activity);
        allowed = b.filter.length == 0 || match == b.filterShow;
        update();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner app) {
        if (b.desktopShow) return;
        allowed = false;
        update();
        state.onBackToDesktop();
    }

    @Override public void onActivityStarted(Activity activity) { }

    @Override public void onActivityStopped(Activity activity) { }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override public void onActivityPaused(Activity activity) { }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override public void onActivityDestroyed(Activity activity) { }
}
