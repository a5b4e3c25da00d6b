// Stand-in for NewbieGuide: the dimmed overlay with holes over the highlighted views and their guide layouts beside them.
package com.app.hubert.guide.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class GuideLayout extends FrameLayout {
    private final GuidePage page;
    private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GuideLayout(Context context, GuidePage page) {
        super(context);
        this.page = page;
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        for (HighLight h : page.highLights) {
            if (h.relativeGuide != null) addView(LayoutInflater.from(context).inflate(h.relativeGuide.layout, this, false));
        }
    }

    /** The highlight's hole, in this layout's coordinates. */
    private RectF hole(HighLight h) {
        int[] mine = new int[2], its = new int[2];
        getLocationInWindow(mine);
        h.view.getLocationInWindow(its);
        float left = its[0] - mine[0], top = its[1] - mine[1];
        return new RectF(left - h.padding, top - h.padding, left + h.view.getWidth() + h.padding, top + h.view.getHeight() + h.padding);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int child = 0;
        for (HighLight h : page.highLights) {
            if (h.relativeGuide == null) continue;
            View v = getChildAt(child++);
            RectF hole = hole(h);
            int g = h.relativeGuide.gravity, x, y;
            x = g == Gravity.LEFT ? (int) hole.left - v.getWidth() : g == Gravity.RIGHT ? (int) hole.right : (int) hole.left;
            y = g == Gravity.TOP ? (int) hole.top - v.getHeight() : g == Gravity.BOTTOM ? (int) hole.bottom : (int) hole.top;
            v.layout(x, y, x + v.getWidth(), y + v.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xB2000000);
        // Every hole is a rounded rectangle here, whatever the shape; NewbieGuide also draws
        // circle, oval and plain rectangle holes.
        for (HighLight h : page.highLights) canvas.drawRoundRect(hole(h), h.round, h.round, clear);
    }
}
