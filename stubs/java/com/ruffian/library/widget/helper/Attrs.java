// Stand-in for RWidgetHelper: reads the widgets' XML attributes by name (a stand-in declares no styleable; the app's res declares the attrs).
package com.ruffian.library.widget.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

public final class Attrs {
    private final Context context;
    private final AttributeSet set;

    public Attrs(Context context, AttributeSet set) {
        this.context = context;
        this.set = set;
    }

    /** The value of app attribute {@code name}, or null when the view does not set it. */
    private TypedArray get(String name) {
        int id = set == null ? 0 : context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (id == 0) return null;
        TypedArray a = context.obtainStyledAttributes(set, new int[]{id});
        if (a.hasValue(0)) return a;
        a.recycle();
        return null;
    }

    public float dimen(String name, float def) {
        TypedArray a = get(name);
        if (a == null) return def;
        float v = a.getDimension(0, def);
        a.recycle();
        return v;
    }

    public int integer(String name, int def) {
        TypedArray a = get(name);
        if (a == null) return def;
        int v = a.getInt(0, def);
        a.recycle();
        return v;
    }

    public boolean bool(String name, boolean def) {
        TypedArray a = get(name);
        if (a == null) return def;
        boolean v = a.getBoolean(0, def);
        a.recycle();
        return v;
    }

    /** An Integer colour, a Drawable, or null when unset. */
    public Object colorOrDrawable(String name) {
        TypedArray a = get(name);
        if (a == null) return null;
        TypedValue v = a.peekValue(0);
        Object r = v.type >= TypedValue.TYPE_FIRST_COLOR_INT && v.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? (Object) v.data : a.getDrawable(0);
        a.recycle();
        return r;
    }
}
