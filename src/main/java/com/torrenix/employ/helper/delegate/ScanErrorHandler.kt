/*
 * Hides the fragment's iv_scan view whenever the scan request fails with an ApiException, whatever
 * the error's details.
 */
package com.torrenix.employ.helper.delegate

import android.view.View
import com.torrenix.doctor.net.api.exception.ApiException
import com.torrenix.doctor2.module.WorkFragment

internal class ScanErrorHandler(private val fragment: WorkFragment) : Function1<ApiException, Unit>{

    override fun invoke(error: ApiException) {
        fragment.iv_scan.visibility = View.GONE
    }

}
