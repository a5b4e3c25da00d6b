// Stand-in for FloatWindow: builds float windows over the app's screens and keeps them by tag.
package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class FloatWindow {
    static final int MOVE_ACTIVE = 2, MOVE_SLIDE = 3;
    private static final Map<String, IFloatWindow> windows = new HashMap<>();

    /** with. */
    public static B with(Context context) { return new B(context); }

    /** get. */
    public static IFloatWindow get(String tag) { return windows.get(tag); }

    /** destroy. */
    public static void destroy(String tag) {
        IFloatWindow window = windows.remove(tag);
        if (window != null) window.dismiss();
    }

    public static class B {
        final Context context;
        View view;
        String tag = "default_float_window_tag";
        int width, height, x, y, moveType = MOVE_SLIDE, slideLeftMargin, slideRightMargin;
        long duration = 300;
        TimeInterpolator interpolator;
        boolean filterShow = true, desktopShow = true;
        Class<?>[] filter = new Class<?>[0];
        ViewStateListener viewStateListener;
        PermissionListener permissionListener;

        B(Context context) { this.context = context.getApplicationContext(); }

        /** setView. */
        public B setView(View view) { this.view = view; return this; }

        /** setTag. */
        public B setTag(String tag) { this.tag = tag; return this; }

        /** setWidth. */
        public B setWidth(int width) { this.width = width; return this; }

        /** setHeight. */
        public B setHeight(int height) { this.height = height; return this; }

        /** setX. */
        public B setX(int x) { this.x = x; return this; }

        /** setY. */
        public B setY(int y) { this.y = y; return this; }

        /** setMoveType with the edge margins a slide window settles at. */
        public B setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            this.slideLeftMargin = slideLeftMargin;
            this.slideRightMargin = slideRightMargin;
            return setMoveType(moveType);
        }

        /** setMoveType. */
        public B setMoveType(int moveType) { this.moveType = moveType; return this; }

        /** setMoveStyle. */
        public B setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        /** setFilter: show (or, with false, hide) the window only over these activities and their subclasses. */
        public B setFilter(boolean show, Class<?>... activities) {
            filterShow = show;
            filter = activities;
            return this;
        }

        /** setViewStateListener. */
        public B setViewStateListener(ViewStateListener listener) { viewStateListener = listener; return this; }

        /** setPermissionListener. */
        public B setPermissionListener(PermissionListener listener) { permissionListener = listener; return this; }

        /** setDesktopShow: whether the window stays when the app goes to the background. */
        public B setDesktopShow(boolean show) { desktopShow = show; return this; }

        /** build. */
        public void build() {
            if (windows.containsKey(tag)) throw new IllegalArgumentException("FloatWindow of this tag has been added");
            windows.put(tag, new IFloatWindow(this));
        }
    }
}
