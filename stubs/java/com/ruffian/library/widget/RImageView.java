// Stand-in for RWidgetHelper: an image view clipped to rounded corners or a circle from its attributes.
package com.ruffian.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ruffian.library.widget.helper.Attrs;

public class RImageView extends AppCompatImageView {
    private final boolean circle;
    private final float[] radii = new float[8];
    private final Path clip = new Path();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RImageView(Context context) { this(context, null); }

    public RImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In this stub the border width and colour come only from the setters, not from XML
        // attributes as in the library.
        Attrs a = new Attrs(context, attrs);
        circle = a.bool("is_circle", false);
        float all = a.dimen("corner_radius", 0);
        String[] corners = {"top_left", "top_right", "bottom_right", "bottom_left"};
        for (int i = 0; i < 4; i++) radii[2 * i] = radii[2 * i + 1] = a.dimen("corner_radius_" + corners[i], all);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        if (circle) clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        else clip.addRoundRect(bounds, radii, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (border.getStrokeWidth() > 0) {
            border.setStyle(Paint.Style.STROKE);
            canvas.drawPath(clip, border);
        }
    }

    public void setBorderColor(int color) {
        border.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        border.setStrokeWidth(width);
        invalidate();
    }
}
