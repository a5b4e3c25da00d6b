// Stand-in for RWidgetHelper: a edit text with a rounded, coloured background from its attributes (see helper).
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ruffian.library.widget.helper.RTextViewHelper;

public class REditText extends androidx.appcompat.widget.AppCompatEditText implements com.ruffian.library.widget.iface.RHelper<RTextViewHelper> {
    private final RTextViewHelper helper;

    public REditText(Context context) { this(context, null); }

    public REditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new RTextViewHelper(context, attrs, this);
    }

    public RTextViewHelper getHelper() { return helper; }
}
