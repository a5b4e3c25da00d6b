package io.agora.education.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The control bar under a whiteboard replay. Its content comes from the layout.
 */
public class ReplayControlView extends LinearLayout {
    public ReplayControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
