/*
 * Holds a list of permissions with their title and description, and checks through the shared
 * library whether all of them are granted.
 */
package com.torrenix.doctor2.permission

import android.content.Context

/**
 * 权限参数
 */
data class PermissionParams(
    private val permission: List<String>,
    val permissionTitle: String,
    val permissionDesc: String,
    private val permissionId: String = ""
) {
    /**
     * 是否获取权限
     */
    fun isGranted(context: Context): Boolean {
        // The list becomes an array inside an outer array, the same shape used in
        // PermissionHelper.
        return com.torrenix.permission.PermissionHelper.isGranted(context, arrayOf(permission.toTypedArray()))
    }
}
