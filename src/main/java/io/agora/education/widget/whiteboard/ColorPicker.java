package io.agora.education.widget.whiteboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The whiteboard's colour choice. Its content comes from the layout.
 */
public class ColorPicker extends LinearLayout {
    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
