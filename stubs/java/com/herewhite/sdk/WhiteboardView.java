// Stand-in for the Netless/Herewhite whiteboard view: a plain FrameLayout (no whiteboard service here).
package com.herewhite.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WhiteboardView extends FrameLayout {
    public WhiteboardView(Context context) {
        super(context);
    }

    public WhiteboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
