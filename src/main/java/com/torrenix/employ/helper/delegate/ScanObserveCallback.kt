/*
 * Registers two handlers on the scan request's actuator: a success handler that shows or hides
 * iv_scan by the Boolean result, and an error handler that hides it.
 */
package com.torrenix.employ.helper.delegate

import com.torrenix.doctor.net.api.result.ActivityActuator
import com.torrenix.doctor2.module.WorkFragment

internal class ScanObserveCallback(private val fragment: WorkFragment) : Function1<ActivityActuator<Boolean>, Unit> {

    override fun invoke(actuator: ActivityActuator<Boolean>) {
        actuator.onSuccess(ScanSuccessHandler(fragment))
        actuator.onException(ScanErrorHandler(fragment))
    }
}
