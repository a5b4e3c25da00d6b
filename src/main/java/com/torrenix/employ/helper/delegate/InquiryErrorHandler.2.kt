package com.torrenix.employ.helper.delegate

import com.torrenix.doctor.net.api.exception.ApiException
import com.torrenix.doctor2.module.work.ui.V2ChatFragment
import app.common.ToastUtils as ToastHelper

/**
 * Behaves the same as showErrorToast: the exception message as a toast.
 */
internal fun ApiException.showInquiryErrorToast(fragment: V2ChatFragment) {
    ToastHelper.showToast(fragment.context, message)
}
