/*
 * Hides the ll_task block when the task request fails with an ApiException; the error details are
 * not used.
 */
package com.torrenix.employ.helper.delegate

import android.view.View
import com.torrenix.doctor.net.api.exception.ApiException
import com.torrenix.doctor2.module.WorkFragment

internal class TaskErrorHandler(
        private val fragment: WorkFragment
) : Function1<ApiException, Unit>{
    override fun invoke(error: ApiException) {
        fragment.ll_task.visibility = View.GONE
    }

}
