// Stand-in for MMKV (its aar needs a native .so): each MMKV id is a SharedPreferences file "mmkv_<id>"; Parcelables are stored as Base64 of their Parcel.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MMKV {
    private static final Map<String, MMKV> instances = new HashMap<>();
    private static Context appContext;
    private final String id;
    private final SharedPreferences prefs;

    private MMKV(String id) {
        this.id = id;
        this.prefs = appContext.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE);
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default", 1, null);
    }

    /**
     * The mode and cryptKey arguments are ignored, so each id is one unencrypted SharedPreferences
     * file, whereas real MMKV encrypts with cryptKey and uses mode for multi-process access.
     */
    public static synchronized MMKV mmkvWithID(String mmapID, int mode, String cryptKey) {
        if (appContext == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        MMKV kv = instances.get(mmapID);
        if (kv == null) instances.put(mmapID, kv = new MMKV(mmapID));
        return kv;
    }

    public String mmapID() {
        return id;
    }

    public boolean encode(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public boolean encode(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    public String decodeString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public int decodeInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public boolean encode(String key, Set<String> value) {
        return prefs.edit().putStringSet(key, value).commit();
    }

    public boolean encode(String key, Parcelable value) {
        if (value == null) return prefs.edit().remove(key).commit();
        Parcel p = Parcel.obtain();
        try {
            p.writeParcelable(value, 0);
            return prefs.edit().putString(key, Base64.encodeToString(p.marshall(), Base64.NO_WRAP)).commit();
        } finally {
            p.recycle();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Set<String> decodeStringSet(String key, Set<String> defaultValue, Class<? extends Set> cls) {
        Set<String> stored = prefs.getStringSet(key, null);
        if (stored == null) return defaultValue;
        try {
            Set<String> result = cls.newInstance();
            result.addAll(stored);
            return result;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public <T extends Parcelable> T decodeParcelable(String key, Class<T> cls) {
        String stored = prefs.getString(key, null);
        if (stored == null) return null;
        byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
        Parcel p = Parcel.obtain();
        try {
            p.unmarshall(bytes, 0, bytes.length);
            p.setDataPosition(0);
            return cls.cast(p.readParcelable(cls.getClassLoader()));
        } finally {
            p.recycle();
        }
    }

    public void removeValueForKey(String key) {
        prefs.edit().remove(key).commit();
    }
}
