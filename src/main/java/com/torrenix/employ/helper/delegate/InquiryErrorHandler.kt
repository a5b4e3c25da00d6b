/*
 * Shows an ApiException's message as a toast in the fragment's context. This happens either
 * through the handler object passed as a callback or through the extension function, which uses a
 * different toast utility.
 */
package com.torrenix.employ.helper.delegate

import com.torrenix.doctor.net.api.exception.ApiException
import com.torrenix.doctor2.module.work.ui.V2ChatFragment
import shared.common.base.util.ToastHelper

internal class InquiryErrorHandler(private val fragment: V2ChatFragment) : (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        ToastHelper.show(fragment.context, it.message)
    }
}

internal fun ApiException.showInquiryErrorToast(fragment: V2ChatFragment) {
    app.common.ToastUtils.showToast(fragment.context, message)
}
