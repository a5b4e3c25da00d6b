package app.common;

import android.content.Context;
import android.content.res.Resources;

public class StatusBarUtils {

    /**
     * Height in pixels of the system status bar, read from the framework dimen; 0 when the
     * platform has none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
