package com.torrenix.library.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public final class FilePathUtils {

    private FilePathUtils() {
    }

    /** name under the app's private files folder, created if missing. */
    public static File getInternalFileDir(Context context, String name) {
        return mkdirs(new File(context.getFilesDir(), name));
    }

    /** dir under the app's external files folder (the private one when there is no external storage). */
    public static File getDirectory(Context context, String dir) {
        File root = context.getExternalFilesDir(null);
        return mkdirs(new File(root != null ? root : context.getFilesDir(), dir));
    }

    /** The file path behind a file: or MediaStore content: uri, or null. */
    public static String getPath2(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] column = {MediaStore.MediaColumns.DATA};
        try (Cursor c = context.getContentResolver().query(uri, column, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
