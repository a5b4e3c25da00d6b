// Stand-in for TitleBar: a bar with a back/left item, a centred title and a right item, from its attributes.
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class TitleBar extends FrameLayout implements View.OnClickListener {
    private final TextView left, title, right;
    private OnTitleBarListener listener;

    public TitleBar(Context context) { this(context, null); }

    /**
     * This constructor reads only the title, leftTitle, rightTitle, leftIcon, rightIcon and
     * backButton attributes, whereas the library's TitleBar also styles itself from further
     * attributes, such as its bottom line and its text colours.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int unit = (int) (12 * getResources().getDisplayMetrics().density);
        setMinimumHeight(4 * unit);
        left = item(Gravity.START | Gravity.CENTER_VERTICAL, unit);
        title = item(Gravity.CENTER, unit);
        right = item(Gravity.END | Gravity.CENTER_VERTICAL, unit);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setText(attr(attrs, "title").getText(0));
        left.setText(attr(attrs, "leftTitle").getText(0));
        right.setText(attr(attrs, "rightTitle").getText(0));
        Drawable leftIcon = attr(attrs, "leftIcon").getDrawable(0);
        if (leftIcon == null && attr(attrs, "backButton").getBoolean(0, true)) {
            leftIcon = ContextCompat.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        }
        left.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, null, null);
        right.setCompoundDrawablesWithIntrinsicBounds(null, null, attr(attrs, "rightIcon").getDrawable(0), null);
    }

    /** App attribute {@code name} of this view (the app's res declares it); empty when not declared. */
    private TypedArray attr(AttributeSet attrs, String name) {
        Context c = getContext();
        return c.obtainStyledAttributes(attrs, new int[]{c.getResources().getIdentifier(name, "attr", c.getPackageName())});
    }

    private TextView item(int gravity, int padding) {
        TextView v = new TextView(getContext());
        v.setGravity(Gravity.CENTER);
        v.setPadding(padding, 0, padding, 0);
        v.setCompoundDrawablePadding(padding / 3);
        v.setOnClickListener(this);
        addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return v;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) return;
        if (v == left) listener.onLeftClick(v);
        else if (v == title) listener.onTitleClick(v);
        else listener.onRightClick(v);
    }

    /** setOnTitleBarListener. */
    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
        return this;
    }

    /** setTitle. */
    public TitleBar setTitle(CharSequence text) {
        title.setText(text);
        return this;
    }
}
