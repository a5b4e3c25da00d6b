/*
 * RelativeLayout whose background can be re-themed: the XML constructors record the background
 * theme attribute, and setTheme applies it from a given Theme through ThemeAttrs.
 */
package com.torrenix.basics.view.widget.title;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import theme.ThemeAttrs;
import theme.ThemeAware;

public class ColorRelativeLayout extends RelativeLayout implements ThemeAware {

    /**
     * -1 means no attribute was recorded, as with the code-only constructor, and setTheme then
     * changes nothing.
     */
    private int themeAttr = -1;

    public ColorRelativeLayout(Context context) {
        super(context);
    }

    public void setTheme(Resources.Theme theme) {
        if (themeAttr != -1) {
            ThemeAttrs.applyBackground(this, theme, themeAttr);
        }
    }

    public ColorRelativeLayout(Context context, AttributeSet set) {
        super(context, set);
        themeAttr = ThemeAttrs.getBackgroundAttr(set);
    }

    public ColorRelativeLayout(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        themeAttr = ThemeAttrs.getBackgroundAttr(set);
    }

    @Override
    public View getView() {
        return this;
    }
}
