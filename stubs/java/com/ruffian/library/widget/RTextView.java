// Stand-in for RWidgetHelper: a text view with a rounded, coloured background from its attributes (see helper).
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ruffian.library.widget.helper.RTextViewHelper;

public class RTextView extends androidx.appcompat.widget.AppCompatTextView implements com.ruffian.library.widget.iface.RHelper<RTextViewHelper> {
    private final RTextViewHelper helper;

    public RTextView(Context context) { this(context, null); }

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new RTextViewHelper(context, attrs, this);
    }

    public RTextViewHelper getHelper() { return helper; }
}
