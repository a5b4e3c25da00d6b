// Stand-in for BackgroundLibrary: EditText whose shape background comes from its bl_* attributes.
package com.noober.background.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class BLEditText extends AppCompatEditText {
    public BLEditText(Context context) { this(context, null); }

    public BLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Backgrounds.apply(this, attrs);
    }
}
