/*
 * A single eager instance holds the on/off flag, the listener and the latest texts, plus the Badge
 * built for the activity it was last attached to. attach builds a new Badge whenever the activity
 * changes. The Badge constructor reads titleText, subTitleText and listener, so values set earlier
 * carry over, and setTitle, setSubTitle and setListener also update the live view. detach drops
 * the view only if it belongs to the given activity.
 */
package com.torrenix.library.views.floatingview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One app-wide floating badge (a title over a subtitle) that follows the user from screen to
 * screen: each activity attaches it to its content view while in front.
 */
public final class FloatingViewManager {

    private static final FloatingViewManager INSTANCE = new FloatingViewManager();

    private boolean added;
    private FloatingMagnetView view;
    /**
     * Point into the current Badge; while they are null, the setters only store the text.
     */
    private TextView title;
    private TextView subTitle;
    private FloatingListener listener;
    private String titleText = "";
    private String subTitleText = "";

    private FloatingViewManager() {
    }

    public static FloatingViewManager getInstance() {
        return INSTANCE;
    }

    public static FloatingViewManager get() {
        return INSTANCE;
    }

    /** Turns the badge on; it shows from the next attach. */
    public FloatingViewManager add() {
        added = true;
        return this;
    }

    /** The badge view of the last attached activity, or null before the first attach or after its detach. */
    public FloatingMagnetView getView() {
        return view;
    }

    public FloatingViewManager setTitle(String text) {
        titleText = text;
        if (title != null) {
            title.setText(text);
        }
        return this;
    }

    public FloatingViewManager setSubTitle(String text) {
        subTitleText = text;
        if (subTitle != null) {
            subTitle.setText(text);
        }
        return this;
    }

    public FloatingViewManager setListener(FloatingListener listener) {
        this.listener = listener;
        if (view != null) {
            view.setMagnetViewListener(listener);
        }
        return this;
    }

    public FloatingViewManager attach(Activity activity) {
        if (!added) {
            return this;
        }
        // The view was built with another activity's context, so the old one leaves its parent and
        // a fresh Badge is made for this activity.
        if (view == null || view.getContext() != activity) {
            detachView();
            view = new Badge(activity);
        }
        FrameLayout root = activity.findViewById(android.R.id.content);
        // The parent check means repeated attach calls for one activity add the view once.
        if (root != null && view.getParent() == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
            // Sits at the bottom end, 150 dp above the bottom; at density 3 that is 450 px.
            lp.setMargins(0, 0, 0, (int) (150 * activity.getResources().getDisplayMetrics().density));
            root.addView(view, lp);
        }
        return this;
    }

    public FloatingViewManager detach(Activity activity) {
        // The context check keeps an older activity's late detach from removing the badge that a
        // newer activity has already attached.
        if (view != null && view.getContext() == activity) {
            detachView();
            view = null;
            title = null;
            subTitle = null;
        }
        return this;
    }

    private void detachView() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** The badge's look, built for the activity it is shown in. */
    private final class Badge extends FloatingMagnetView {

        /**
         * As an inner class it fills in the manager's title and subTitle fields and applies the
         * current listener.
         */
        Badge(Activity activity) {
            super(activity);
            float density = activity.getResources().getDisplayMetrics().density;
            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            int pad = (int) (8 * density);
            box.setPadding(pad, pad, pad, pad);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xCC449EFE);
            bg.setCornerRadius(8 * density);
            box.setBackground(bg);
            title = text(activity, titleText, 14);
            subTitle = text(activity, subTitleText, 10);
            box.addView(title);
            box.addView(subTitle);
            addView(box);
            setMagnetViewListener(listener);
        }

        private TextView text(Activity activity, String value, int sp) {
            TextView t = new TextView(activity);
            t.setText(value);
            t.setTextColor(Color.WHITE);
            // setTextSize with one argument takes sp.
            t.setTextSize(sp);
            return t;
        }
    }
}
