/*
 * Draws one dashed horizontal line through the vertical center of the view, using a 3 px stroke
 * with 5 px dashes and 5 px gaps.
 */
package com.torrenix.basics.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torrenix.doctor.R;

/**
 * 虚线
 */

public class DashLineView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.color_EDEDED));
        paint.setStrokeWidth(3);
        paint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
    }

    /**
     * The line spans the full width at half the height, so a 10 px tall view draws it at y = 5.
     * The layer is switched to software before each draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int top = getHeight() / 2;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        canvas.drawLine(0, top, getWidth(), top, paint);
    }
}
