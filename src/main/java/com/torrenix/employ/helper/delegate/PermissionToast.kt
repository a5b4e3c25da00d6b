/*
 * Shared helper that shows one fixed no-permission toast for blocked actions.
 */
package com.torrenix.employ.helper.delegate

import android.content.Context
import app.common.ToastUtils

object PermissionToast {
    fun showNoPermissionTip(context: Context) {
        ToastUtils.showToast(context, "暂无权限，请联系客服")
    }
}
