package app.common;

import android.content.Context;

public class DensityUtils2 {

    /** dp to whole pixels at the context's density, rounded: 1.5dp at density 2 gives 3. */
    public static int dp2px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp, Context context) {
        return dp2px(dp, context);
    }

    public static int dip2px(float dp, Context context) {
        return dp2px(dp, context);
    }
}
