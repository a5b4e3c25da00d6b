// Stand-in for RWidgetHelper: the background helper plus the text colour and the icon of a text view.
package com.ruffian.library.widget.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class RTextViewHelper extends RBaseHelper<TextView> {
    private final int iconDirection; // 1 left, 2 top, 3 right, 4 bottom

    public RTextViewHelper(Context context, AttributeSet attrs, TextView view) {
        super(context, attrs, view);
        Attrs a = new Attrs(context, attrs);
        iconDirection = a.integer("icon_direction", 1);
        Object color = a.colorOrDrawable("text_color_normal");
        if (color instanceof Integer) view.setTextColor((Integer) color);
        Object icon = a.colorOrDrawable("icon_src_normal");
        if (icon instanceof Drawable) setIconNormal((Drawable) icon);
    }

    /** setTextColorNormal. */
    public RTextViewHelper setTextColorNormal(int color) {
        view.setTextColor(color);
        return this;
    }

    /** setIconNormal: the icon beside the text, or none for null. */
    public RTextViewHelper setIconNormal(Drawable icon) {
        view.setCompoundDrawablesWithIntrinsicBounds(iconDirection == 1 ? icon : null, iconDirection == 2 ? icon : null,
                iconDirection == 3 ? icon : null, iconDirection == 4 ? icon : null);
        return this;
    }
}
