// Stand-in for JPush (JPushInterface): no push server here; keeps the registration id, alias and stopped state and reports results to the app's receiver/service.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import cn.jpush.android.service.JPushEvents;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class JPushInterface {
    private static final Map<Integer, CustomPushNotificationBuilder> builders = new HashMap<>();
    private static String registrationId;
    private static String alias;
    private static int badge;

    public static void setDebugMode(boolean debug) {
        JPushEvents.debug = debug;
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Unlike JPush, where the server assigns the id, this stub builds a name-based UUID from
        // ANDROID_ID and the package name, without dashes, so it is the same on every init for one
        // device and package.
        registrationId = UUID.nameUUIDFromBytes((androidId + "/" + app.getPackageName()).getBytes()).toString().replace("-", "");
        JPushEvents.send(app, JPushEvents.event("register").putExtra("id", registrationId));
        if (!isPushStopped(app)) JPushEvents.send(app, JPushEvents.event("connected").putExtra("online", true));
    }

    public static String getRegistrationID(Context context) {
        return registrationId == null ? "" : registrationId;
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        JPushEvents.send(context.getApplicationContext(), JPushEvents.aliasResult(sequence, alias, 0));
    }

    public static void deleteAlias(Context context, int sequence) {
        String old = alias;
        alias = null;
        JPushEvents.send(context.getApplicationContext(), JPushEvents.aliasResult(sequence, old, 0));
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        boolean wasStopped = isPushStopped(context);
        prefs(context).edit().putBoolean("stopped", false).apply();
        if (wasStopped && registrationId != null) JPushEvents.send(context.getApplicationContext(), JPushEvents.event("connected").putExtra("online", true));
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void setBadgeNumber(Context context, int number) {
        // This stub only stores and logs the number, so no launcher badge changes.
        badge = number;
        if (JPushEvents.debug) Log.d("JPush", "badge=" + badge);
    }

    public static void setPushNotificationBuilder(Integer id, CustomPushNotificationBuilder builder) {
        builders.put(id, builder);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
    }
}
