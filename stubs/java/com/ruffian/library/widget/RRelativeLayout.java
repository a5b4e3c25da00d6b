// Stand-in for RWidgetHelper: a RelativeLayout with a rounded, coloured background from its attributes (see helper).
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ruffian.library.widget.helper.RBaseHelper;

public class RRelativeLayout extends android.widget.RelativeLayout implements com.ruffian.library.widget.iface.RHelper<RBaseHelper<RRelativeLayout>> {
    private final RBaseHelper<RRelativeLayout> helper;

    public RRelativeLayout(Context context) { this(context, null); }

    public RRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new RBaseHelper<>(context, attrs, this);
    }

    public RBaseHelper<RRelativeLayout> getHelper() { return helper; }
}
