package io.agora.education.widget.whiteboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The whiteboard's tool bar. Its content comes from the layout.
 */
public class ApplianceView extends LinearLayout {
    public ApplianceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
