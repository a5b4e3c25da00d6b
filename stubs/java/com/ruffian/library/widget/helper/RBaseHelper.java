// Stand-in for RWidgetHelper: gives a view a rounded, bordered background with normal/pressed/disabled colours.
package com.ruffian.library.widget.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

public class RBaseHelper<T extends View> {
    protected final T view;
    private final float[] radii = new float[4]; // top-left, top-right, bottom-right, bottom-left
    private Object backgroundNormal;
    private Integer backgroundPressed, backgroundUnable;
    private int borderWidthNormal, borderColorNormal;

    public RBaseHelper(Context context, AttributeSet attrs, T view) {
        this.view = view;
        Attrs a = new Attrs(context, attrs);
        float all = a.dimen("corner_radius", 0);
        radii[0] = a.dimen("corner_radius_top_left", all);
        radii[1] = a.dimen("corner_radius_top_right", all);
        radii[2] = a.dimen("corner_radius_bottom_right", all);
        radii[3] = a.dimen("corner_radius_bottom_left", all);
        backgroundNormal = a.colorOrDrawable("background_normal");
        Object pressed = a.colorOrDrawable("background_pressed"), unable = a.colorOrDrawable("background_unable");
        // A drawable given for the pressed or disabled background is dropped in this stub, while
        // the library also accepts drawables for these states.
        backgroundPressed = pressed instanceof Integer ? (Integer) pressed : null;
        backgroundUnable = unable instanceof Integer ? (Integer) unable : null;
        borderWidthNormal = (int) a.dimen("border_width_normal", 0);
        Object border = a.colorOrDrawable("border_color_normal");
        borderColorNormal = border instanceof Integer ? (Integer) border : 0;
        if (backgroundNormal != null || borderWidthNormal > 0) apply();
    }

    private GradientDrawable shape(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadii(new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]});
        // The shape for every state takes the normal border. The library's per-state border widths
        // and colours are not read here.
        if (borderWidthNormal > 0) d.setStroke(borderWidthNormal, borderColorNormal);
        return d;
    }

    private void apply() {
        Drawable normal = backgroundNormal instanceof Drawable ? (Drawable) backgroundNormal
                : shape(backgroundNormal instanceof Integer ? (Integer) backgroundNormal : 0);
        StateListDrawable states = new StateListDrawable();
        if (backgroundUnable != null) states.addState(new int[]{-android.R.attr.state_enabled}, shape(backgroundUnable));
        if (backgroundPressed != null) states.addState(new int[]{android.R.attr.state_pressed}, shape(backgroundPressed));
        states.addState(new int[0], normal);
        view.setBackground(states);
    }

    private RBaseHelper<T> corner(int index, float radius) {
        radii[index] = radius;
        apply();
        return this;
    }

    public RBaseHelper<T> setCornerRadius(float radius) {
        java.util.Arrays.fill(radii, radius);
        apply();
        return this;
    }

    /** Bottom-left corner radius. */
    public RBaseHelper<T> setCornerRadiusBottomLeft(float radius) { return corner(3, radius); }

    /** Bottom-right corner radius. */
    public RBaseHelper<T> setCornerRadiusBottomRight(float radius) { return corner(2, radius); }

    /** Top-left corner radius. */
    public RBaseHelper<T> setCornerRadiusTopLeft(float radius) { return corner(0, radius); }

    /** Top-right corner radius. */
    public RBaseHelper<T> setCornerRadiusTopRight(float radius) { return corner(1, radius); }

    public RBaseHelper<T> setBackgroundColorNormal(int color) {
        backgroundNormal = color;
        apply();
        return this;
    }

    public RBaseHelper<T> setBackgroundDrawableNormal(Drawable drawable) {
        backgroundNormal = drawable;
        apply();
        return this;
    }

    public RBaseHelper<T> setBackgroundColorPressed(int color) {
        backgroundPressed = color;
        apply();
        return this;
    }

    public RBaseHelper<T> setBackgroundColorUnable(int color) {
        backgroundUnable = color;
        apply();
        return this;
    }

    public RBaseHelper<T> setBorderWidthNormal(int width) {
        borderWidthNormal = width;
        apply();
        return this;
    }

    public RBaseHelper<T> setBorderColorNormal(int color) {
        borderColorNormal = color;
        apply();
        return this;
    }
}
