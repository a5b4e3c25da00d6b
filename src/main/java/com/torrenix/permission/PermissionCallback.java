package com.torrenix.permission;

import java.util.List;

/** Result of a runtime permission request. */
public interface PermissionCallback {

    /** Some were granted; isAll when every one asked for was. */
    void hasPermission(List<String> granted, boolean isAll);

    /** Some were denied; quick when the user chose never to be asked again. */
    default void noPermission(List<String> denied, boolean quick) {
    }
}
