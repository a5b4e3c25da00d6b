// Stand-in for AgoraEducation's base PreferenceManager: typed values in one SharedPreferences file.
package io.agora.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Set;

public class PreferenceManager {
    static Context appContext;
    private static SharedPreferences prefs;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences("agora_base", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor e = prefs.edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else e.putString(key, value == null ? null : value.toString());
        e.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defValue) {
        if (!prefs.contains(key)) return defValue;
        Object value = prefs.getAll().get(key);
        return defValue == null || defValue.getClass().isInstance(value) ? (T) value : defValue;
    }

    public static Set<String> getStringArray(String key) {
        return prefs.getStringSet(key, Collections.<String>emptySet());
    }
}
