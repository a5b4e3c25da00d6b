package cache;

import java.io.File;
import java.util.Locale;

/** Size and removal of the app's cache folders. */
public class CacheUtils {
    private static long sizeOf(File file) {
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) for (File child : children) size += sizeOf(child);
        return size;
    }

    /** The folder's size in megabytes, for example "1.25M". */
    public static String getCacheSize(String path) {
        return String.format(Locale.US, "%.2fM", sizeOf(new File(path)) / 1024f / 1024f);
    }

    /** Deletes the folder with everything in it. */
    public static boolean deleteDir(File dir) {
        clear(dir);
        return dir.delete();
    }

    public static boolean deleteDir(String path) {
        return deleteDir(new File(path));
    }

    /** Empties the folder but keeps it. */
    public static void clearCache(String path) {
        clear(new File(path));
    }

    private static void clear(File dir) {
        File[] children = dir.listFiles();
        if (children != null) for (File child : children) deleteDir(child);
    }
}
