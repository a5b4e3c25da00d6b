// Stand-in for BackgroundLibrary: builds a view's shape background from its bl_* attributes, read by name.
package com.noober.background.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

final class Backgrounds {
    private static final String[] CORNERS = {"bl_corners_topLeftRadius", "bl_corners_topRightRadius",
            "bl_corners_bottomRightRadius", "bl_corners_bottomLeftRadius"};

    /** Sets a rounded, filled and stroked background when the view sets any bl_* shape attribute. */
    static void apply(View view, AttributeSet attrs) {
        // Only the fill, stroke and corner attributes are read. The library's gradient and pressed
        // or selected state attributes have no effect in this stub.
        Context c = view.getContext();
        TypedArray solid = attr(c, attrs, "bl_solid_color"), stroke = attr(c, attrs, "bl_stroke_color");
        float radius = attr(c, attrs, "bl_corners_radius").getDimension(0, 0);
        float strokeWidth = attr(c, attrs, "bl_stroke_width").getDimension(0, 0);
        float[] radii = new float[8];
        boolean any = solid.hasValue(0) || strokeWidth > 0 || radius > 0;
        for (int i = 0; i < 4; i++) {
            TypedArray corner = attr(c, attrs, CORNERS[i]);
            any |= corner.hasValue(0);
            radii[2 * i] = radii[2 * i + 1] = corner.getDimension(0, radius);
        }
        if (!any) return;
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadii(radii);
        d.setColor(solid.getColor(0, 0));
        if (strokeWidth > 0) d.setStroke((int) strokeWidth, stroke.getColor(0, 0));
        view.setBackground(d);
    }

    private static TypedArray attr(Context c, AttributeSet attrs, String name) {
        return c.obtainStyledAttributes(attrs, new int[]{c.getResources().getIdentifier(name, "attr", c.getPackageName())});
    }
}
