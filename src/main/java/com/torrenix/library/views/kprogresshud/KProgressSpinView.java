/*
 * Overlay view that starts hidden and, while loading, shows a centred translucent rounded box with
 * an indeterminate spinner and an optional white label. setLoading is the only switch, and it sets
 * the text and the visibility together.
 */
package com.torrenix.library.views.kprogresshud;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** In-layout loading overlay: a centred spinner box with a label, shown while loading. */
public class KProgressSpinView extends FrameLayout {

    private final TextView label;

    public KProgressSpinView(Context context) {
        this(context, null);
    }

    public KProgressSpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(10 * density);
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        // Kept as a field so setLoading can change its text; it has no default text.
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setPadding(0, (int) (8 * density), 0, 0);
        box.addView(label);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Stays hidden until setLoading(true, ...) is called.
        setVisibility(GONE);
    }

    public void setLoading(boolean loading, String text) {
        label.setText(text);
        // A null or empty text hides the label, so the box shrinks to the spinner and its padding.
        label.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
        setVisibility(loading ? VISIBLE : GONE);
    }
}
