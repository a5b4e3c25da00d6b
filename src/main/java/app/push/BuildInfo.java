/*
 * Caches the device brand and manufacturer from android.os.Build in static fields. Each value is
 * read lazily on first request, with double-checked locking on the class, and logged once read.
 */
package app.push;

import android.os.Build;
import android.util.Log;

public final class BuildInfo {
    private static String brand = "";

    /**
     * Build.BRAND
     */
    public static String getBrand() {
        // The read runs whenever the cache is null or empty. If Build.BRAND itself is empty, the
        // check keeps failing, so the read and the log repeat on every call.
        if (brand == null || brand.isEmpty()) {
            synchronized (BuildInfo.class) {
                if (brand == null || brand.isEmpty()) {
                    brand = Build.BRAND;
                    Log.i("TUIBuild", "get BRAND by Build.BRAND :" + brand);
                }
            }
        }
        return brand;
    }

    private static String manufacturer = "";

    /**
     * Build.MANUFACTURER
     */
    public static String getManufacturer() {
        if (manufacturer == null || manufacturer.isEmpty()) {
            synchronized (BuildInfo.class) {
                if (manufacturer == null || manufacturer.isEmpty()) {
                    manufacturer = Build.MANUFACTURER;
                    Log.i("TUIBuild", "get MANUFACTURER by Build.MANUFACTURER :" + manufacturer);
                }
            }
        }
        return manufacturer;
    }
}
