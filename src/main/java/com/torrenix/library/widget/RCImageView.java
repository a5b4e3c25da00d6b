/*
 * Image view whose drawing is clipped to a rounded rectangle the size of the view, with corners of
 * a radius given in pixels. Radius 0, the default, leaves square corners.
 */
package com.torrenix.library.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/** ImageView clipped to rounded corners. */
public class RCImageView extends AppCompatImageView {

    private int radius;

    public RCImageView(Context context) {
        this(context, null);
    }

    public RCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // radius is read each time the outline is asked for, so the outline follows the
                // current size and value.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    /** Corner radius in pixels. */
    public void setRadius(int radius) {
        this.radius = radius;
        // Makes the view ask the provider again, so the new radius shows.
        invalidateOutline();
    }
}
