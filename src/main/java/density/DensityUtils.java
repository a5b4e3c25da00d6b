/*
 * Converts dp to px with the display density, as a float or rounded to the nearest int.
 */
package density;

import android.content.Context;

/** dp to px by the context's display density. */
public class DensityUtils {
    public static float dipToPx(Context context, double dp) {
        return (float) (dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp(Context context, double dp) {
        // Adding 0.5 before the cast rounds: 10 dp at density 2.75 is 27.5 px, giving 28.
        return (int) (dipToPx(context, dp) + 0.5f);
    }

    public static int dpToPx(Context context, double dp) {
        return dp(context, dp);
    }
}
