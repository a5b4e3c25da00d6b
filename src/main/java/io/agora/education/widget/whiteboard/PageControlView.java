package io.agora.education.widget.whiteboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The whiteboard's page controls. Its content comes from the layout.
 */
public class PageControlView extends LinearLayout {
    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
