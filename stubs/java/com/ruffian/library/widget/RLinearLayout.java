// Stand-in for RWidgetHelper: a LinearLayout with a rounded, coloured background from its attributes (see helper).
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ruffian.library.widget.helper.RBaseHelper;

public class RLinearLayout extends android.widget.LinearLayout implements com.ruffian.library.widget.iface.RHelper<RBaseHelper<RLinearLayout>> {
    private final RBaseHelper<RLinearLayout> helper;

    public RLinearLayout(Context context) { this(context, null); }

    public RLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new RBaseHelper<>(context, attrs, this);
    }

    public RBaseHelper<RLinearLayout> getHelper() { return helper; }
}
