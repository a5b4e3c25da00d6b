package privacy;

import android.content.Context;
import android.content.SharedPreferences;

/** The user's answer to the privacy agreement and whether the agreement dialog is still to be shown. */
public class PrivacyConfig {
    private static Context appContext;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("privacy_config", Context.MODE_PRIVATE);
    }

    public static void init(Context context, boolean agreed) {
        appContext = context.getApplicationContext();
        setAgreed(context, agreed);
    }

    public static void update(Context context, boolean agreed) {
        setAgreed(context, agreed);
    }

    public static void setAgreed(Context context, boolean agreed) {
        prefs(context).edit().putBoolean("agreed", agreed).apply();
    }

    public static void setShowAgreement(Context context, boolean show) {
        prefs(context).edit().putBoolean("show_agreement", show).apply();
    }

    /** True while the agreement has not been accepted. */
    public static boolean hasUpdate() {
        return appContext != null && !prefs(appContext).getBoolean("agreed", false);
    }
}
