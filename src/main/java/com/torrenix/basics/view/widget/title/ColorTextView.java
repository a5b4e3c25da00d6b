/*
 * Text view that records background, text color and hint color theme attributes from its XML
 * attributes. On setTheme it reapplies each recorded one from the given Theme via ThemeAttrs, and
 * getView returns the view itself for ThemeAware callers.
 */
package com.torrenix.basics.view.widget.title;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import theme.ThemeAttrs;
import theme.ThemeAware;

public class ColorTextView extends AppCompatTextView implements ThemeAware {

    /**
     * -1 marks an attribute that was not recorded; the code-only constructor leaves all four at
     * -1, so setTheme only logs.
     */
    private int backgroundAttr = -1;
    private int paddingAttr = -1;
    private int textColorAttr = -1;
    private int hintColorAttr = -1;

    public ColorTextView(Context context) {
        super(context);
    }

    public void setTheme(Resources.Theme theme) {
        Log.d("COLOR", "id = " + getId());

        // Each attribute is applied on its own, so a view with only a text color keeps its current
        // background and hint color.
        if (backgroundAttr != -1) {
            ThemeAttrs.applyBackground(this, theme, backgroundAttr);
        }

        if (textColorAttr != -1) {
            ThemeAttrs.applyTextColor(this, theme, textColorAttr);
        }

        if (hintColorAttr != -1) {
            ThemeAttrs.applyHintColor(this, theme, hintColorAttr);
        }
    }

    public ColorTextView(Context context, AttributeSet set) {
        super(context, set);
        backgroundAttr = ThemeAttrs.getBackgroundAttr(set);
        textColorAttr = ThemeAttrs.getTextColorAttr(set);
        hintColorAttr = ThemeAttrs.getHintColorAttr(set);
    }

    public ColorTextView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        backgroundAttr = ThemeAttrs.getBackgroundAttr(set);
        textColorAttr = ThemeAttrs.getTextColorAttr(set);
        hintColorAttr = ThemeAttrs.getHintColorAttr(set);
    }

    @Override
    public View getView() {
        return this;
    }
}
