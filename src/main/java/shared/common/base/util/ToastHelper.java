/*
 * Shows a toast by passing the context and message straight to ToastUtils.showToast.
 */
package shared.common.base.util;

import android.content.Context;

import app.common.ToastUtils;

public class ToastHelper {
    public static void show(Context context, String msg) {
        ToastUtils.showToast(context, msg);
    }
}
