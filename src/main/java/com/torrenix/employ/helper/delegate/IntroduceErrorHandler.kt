/*
 * Hides the fragment's rv_introduce list when the introduce request fails with an ApiException;
 * the error itself is not inspected.
 */
package com.torrenix.employ.helper.delegate

import android.view.View
import com.torrenix.doctor.net.api.exception.ApiException
import com.torrenix.doctor2.module.WorkFragment

internal class IntroduceErrorHandler(
        private val fragment: WorkFragment
) : Function1<ApiException, Unit> {
    override fun invoke(error: ApiException) {
        fragment.rv_introduce.visibility = View.GONE
    }

}
