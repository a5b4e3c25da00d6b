/*
 * Wraps one shared MMKV instance behind typed getters and setters, and stores objects as Gson JSON
 * strings in the same key space as plain strings. Callers get it through getInstance or its
 * aliases obtain and currentInstance. Each read sets its own default for a missing key.
 */
package com.torrenix.library.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Type;

/**
 * App-wide key-value store on MMKV's default instance (MMKV.initialize runs in BaseApp). Objects
 * are kept as their Gson JSON.
 */
public final class KvStore {

    /**
     * Volatile so that a thread which sees a non-null instance also sees its initialised kv field.
     */
    private static volatile KvStore instance;
    private static final Gson GSON = new Gson();
    private final MMKV kv;

    private KvStore(MMKV kv) {
        this.kv = kv;
    }

    public static KvStore getInstance(Context context) {
        // Double-checked locking: the first check skips the lock once the instance exists, and the
        // second stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (KvStore.class) {
                if (instance == null) {
                    instance = new KvStore(MMKV.defaultMMKV());
                }
            }
        }
        return instance;
    }

    public static KvStore obtain(Context context) {
        return getInstance(context);
    }

    public static KvStore currentInstance(Context context) {
        return getInstance(context);
    }

    /** A null value removes the key. */
    public void putString(String key, String value) {
        // Removing the key instead of storing null makes a later getString return its default, as
        // for a key never set.
        if (value == null) {
            kv.removeValueForKey(key);
        } else {
            kv.encode(key, value);
        }
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void putBoolean(String key, boolean value) {
        kv.encode(key, value);
    }

    public void putInt(String key, int value) {
        kv.encode(key, value);
    }

    public void putObject(String key, Object value) {
        // Null removes the key. Anything else is stored as JSON, so getObject with a matching type
        // reads it back.
        putString(key, value == null ? null : GSON.toJson(value));
    }

    public String getString(String key) {
        return kv.decodeString(key, null);
    }

    public String getString2(String key) {
        // Like getString, but returns "" instead of null for a missing key.
        return kv.decodeString(key, "");
    }

    public String getStringWithDefault(String key, String defaultValue) {
        return kv.decodeString(key, defaultValue);
    }

    public int getInt2(String key) {
        return kv.decodeInt(key, 0);
    }

    public int getIntWithDefault(String key, int defaultValue) {
        return kv.decodeInt(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return kv.decodeBool(key, false);
    }

    public boolean getBoolean2(String key) {
        return getBoolean(key);
    }

    public boolean getBooleanWithDefault(String key, boolean defaultValue) {
        return kv.decodeBool(key, defaultValue);
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return getObjectOfType(key, clazz);
    }

    /** Null when the key is absent or its JSON no longer fits the type. */
    public <T> T getObjectOfType(String key, Type type) {
        String json = getString(key);
        if (json == null) {
            return null;
        }
        try {
            // A JsonSyntaxException or any other RuntimeException from Gson gives null, the same
            // as a missing key.
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void remove2(String key) {
        kv.removeValueForKey(key);
    }
}
