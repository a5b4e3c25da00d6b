// Stand-in for RWidgetHelper: a ConstraintLayout with a rounded, coloured background from its attributes (see helper).
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ruffian.library.widget.helper.RBaseHelper;

public class RConstraintLayout extends androidx.constraintlayout.widget.ConstraintLayout implements com.ruffian.library.widget.iface.RHelper<RBaseHelper<RConstraintLayout>> {
    private final RBaseHelper<RConstraintLayout> helper;

    public RConstraintLayout(Context context) { this(context, null); }

    public RConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new RBaseHelper<>(context, attrs, this);
    }

    public RBaseHelper<RConstraintLayout> getHelper() { return helper; }
}
