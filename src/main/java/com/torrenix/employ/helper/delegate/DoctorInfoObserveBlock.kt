/*
 * Hooks the success result of an ActivityActuator to a new DoctorInfoRenderer bound to the given
 * WorkFragment and delegate, so each successful DoctorInfoBean is drawn into that fragment.
 */
package com.torrenix.employ.helper.delegate

import com.torrenix.doctor.module.uc.bean.DoctorInfoBean
import com.torrenix.doctor.net.api.result.ActivityActuator
import com.torrenix.doctor2.module.WorkFragment

/** Registra onSuccess(DoctorInfoRenderer(view, delegate)) sobre ActivityActuator. */
internal class DoctorInfoObserveBlock(
        private val view: WorkFragment,
        private val delegate: CommunityWrokFragmentDelegate
) : (ActivityActuator<DoctorInfoBean>) -> Unit {

    override fun invoke(observer: ActivityActuator<DoctorInfoBean>) {
        observer.onSuccess(DoctorInfoRenderer(view, delegate))
    }
}
