/*
 * Moves data between urls, Bundles and maps. Query pairs parsed by UrlUtils2 become String extras,
 * maps become typed extras, and Bundles become maps for appending to a url.
 */
package com.torrenix.library.utils;

import android.net.Uri;
import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class BundleUtils {

    private BundleUtils() {
    }

    /** The query pairs of url as String extras, or null when it has none. */
    public static Bundle fromUrl(String url) {
        Map<String, String> query = UrlUtils2.parseQuery(url);
        // The query is parsed here only to test whether it is empty; putUrlParams parses it again
        // to fill the Bundle.
        return query.isEmpty() ? null : putUrlParams(new Bundle(), url);
    }

    /** Adds url's query pairs to bundle as String extras and returns bundle. */
    public static Bundle putUrlParams(Bundle bundle, String url) {
        for (Map.Entry<String, String> e : UrlUtils2.parseQuery(url).entrySet()) {
            bundle.putString(e.getKey(), e.getValue());
        }
        return bundle;
    }

    public static void putUrl(Bundle bundle, String url) {
        putUrlParams(bundle, url);
    }

    /** bundle (a new one when null) with url's query pairs added. */
    public static Bundle mergeParams(Bundle bundle, String url) {
        return putUrlParams(bundle == null ? new Bundle() : bundle, url);
    }

    public static String appendToUrl(String url, Bundle bundle) {
        return UrlUtils2.appendMapParams(url, toMap(bundle));
    }

    public static String getQueryParameter(Uri uri, String key) {
        try {
            return uri.getQueryParameter(key);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    public static Bundle toBundle(Map<?, ?> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            // Keys pass through String.valueOf, so a null key becomes "null", and when two keys
            // give the same text only the later value is kept.
            String key = String.valueOf(e.getKey());
            Object v = e.getValue();
            if (v instanceof Integer) {
                bundle.putInt(key, (Integer) v);
            } else if (v instanceof Long) {
                bundle.putLong(key, (Long) v);
            } else if (v instanceof Double) {
                bundle.putDouble(key, (Double) v);
            } else if (v instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) v);
            } else if (v instanceof Serializable && !(v instanceof String)) {
                bundle.putSerializable(key, (Serializable) v);
            } else if (v != null) {
                bundle.putString(key, String.valueOf(v));
            }
        }
        return bundle;
    }

    public static HashMap<String, Object> toMap(Bundle bundle) {
        HashMap<String, Object> map = new HashMap<>();
        // A null bundle gives an empty map.
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
        }
        return map;
    }
}
