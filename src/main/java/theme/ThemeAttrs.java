/*
 * The getters scan a layout's AttributeSet for one framework attribute and return the theme
 * attribute id it refers to. The apply methods then resolve that id against a given theme, set the
 * result on the view and recycle each TypedArray.
 */
package theme;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Reads which theme attribute ("?attr/...") a view's background, text colour or hint colour was
 * given in its layout, and applies that attribute's value from a theme. -1: not a theme reference.
 */
public final class ThemeAttrs {

    private ThemeAttrs() {
    }

    /**
     * Reads the first attribute that matches and returns the number after a leading "?" in its raw
     * value, so "?123" gives 123. A null set, no match or a plain value gives -1, and a
     * non-numeric rest throws NumberFormatException.
     */
    private static int themeAttr(AttributeSet set, int attr) {
        if (set == null) return -1;
        for (int i = 0; i < set.getAttributeCount(); i++) {
            if (set.getAttributeNameResource(i) == attr) {
                String value = set.getAttributeValue(i);
                return value != null && value.startsWith("?") ? Integer.parseInt(value.substring(1)) : -1;
            }
        }
        return -1;
    }

    public static int getBackgroundAttr(AttributeSet set) {
        return themeAttr(set, android.R.attr.background);
    }

    public static int getTextColorAttr(AttributeSet set) {
        return themeAttr(set, android.R.attr.textColor);
    }

    public static int getHintColorAttr(AttributeSet set) {
        return themeAttr(set, android.R.attr.textColorHint);
    }

    /**
     * There is no hasValue check here, so an attribute the theme does not define yields a null
     * drawable and the background is cleared.
     */
    public static void applyBackground(ThemeAware view, Resources.Theme theme, int attr) {
        TypedArray a = theme.obtainStyledAttributes(new int[]{attr});
        view.getView().setBackground(a.getDrawable(0));
        a.recycle();
    }

    /**
     * The view must be a TextView because of the cast; if the theme has no value, the current
     * colour is left as it was.
     */
    public static void applyTextColor(ThemeAware view, Resources.Theme theme, int attr) {
        TypedArray a = theme.obtainStyledAttributes(new int[]{attr});
        if (a.hasValue(0)) ((TextView) view.getView()).setTextColor(a.getColorStateList(0));
        a.recycle();
    }

    public static void applyHintColor(ThemeAware view, Resources.Theme theme, int attr) {
        TypedArray a = theme.obtainStyledAttributes(new int[]{attr});
        if (a.hasValue(0)) ((TextView) view.getView()).setHintTextColor(a.getColorStateList(0));
        a.recycle();
    }
}
