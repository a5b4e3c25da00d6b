/*
 * A ProgressBar built with the platform's horizontal progress-bar style, so it draws as a bar, not
 * a spinner.
 */
package com.torrenix.basics.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** Horizontal page-load progress bar. */
public class NumberProgressBar extends ProgressBar {

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
