/*
 * Shows an API exception's message as a toast in the fragment's context.
 */
package com.torrenix.employ.helper.delegate

import com.torrenix.doctor.net.api.exception.ApiException
import com.torrenix.doctor2.module.work.ui.V2ChatFragment
import app.common.ToastUtils as ToastHelper

internal fun ApiException.showErrorToast(fragment: V2ChatFragment) {
    ToastHelper.showToast(fragment.context, message)
}
