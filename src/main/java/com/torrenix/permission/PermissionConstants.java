/*
 * Holds permission groups as string arrays for PermissionHelper's String... and String[][] calls;
 * STORAGE pairs external read and write.
 */
package com.torrenix.permission;

import android.Manifest;

public final class PermissionConstants {

    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PermissionConstants() {
    }
}
