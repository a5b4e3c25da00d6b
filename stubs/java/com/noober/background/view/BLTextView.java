// Stand-in for BackgroundLibrary: TextView whose shape background comes from its bl_* attributes.
package com.noober.background.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BLTextView extends AppCompatTextView {
    public BLTextView(Context context) { this(context, null); }

    public BLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Backgrounds.apply(this, attrs);
    }
}
