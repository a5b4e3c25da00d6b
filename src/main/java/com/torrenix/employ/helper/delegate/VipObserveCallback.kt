/*
 * Registers only a success handler on the VIP request's actuator, so the stars, name and banner
 * update from DoctorVipBeen; no exception handler is set here.
 */
package com.torrenix.employ.helper.delegate

import com.torrenix.doctor.net.api.result.ActivityActuator
import com.torrenix.doctor2.module.WorkFragment
import com.torrenix.doctor2.module.mine.bean.DoctorVipBeen

internal class VipObserveCallback(
        private val fragment: WorkFragment,
        private val delegate: CommunityWrokFragmentDelegate
): Function1<ActivityActuator<DoctorVipBeen>, Unit> {
    override fun invoke(actuator: ActivityActuator<DoctorVipBeen>) {
        actuator.onSuccess(VipSuccessHandler(fragment, delegate))
    }
}
