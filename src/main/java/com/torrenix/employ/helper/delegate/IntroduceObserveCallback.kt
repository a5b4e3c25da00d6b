/*
 * Attaches both handlers to the introduce request's actuator: a non-empty floor position list
 * fills the delegate's introduce adapter and shows rv_introduce, while an empty list or an
 * ApiException hides it.
 */
package com.torrenix.employ.helper.delegate

import com.torrenix.doctor.net.api.result.ActivityActuator
import com.torrenix.doctor2.module.WorkFragment
import com.torrenix.doctor2.module.work.bean.FloorListBean

internal class IntroduceObserveCallback(
        private val fragment: WorkFragment,
        private val delegate: CommunityWrokFragmentDelegate
) : Function1<ActivityActuator<List<FloorListBean.DataBean.FloorPositionListBean>>, Unit> {
    override fun invoke(actuator: ActivityActuator<List<FloorListBean.DataBean.FloorPositionListBean>>) {
        actuator.onSuccess(IntroduceSuccessHandler(fragment, delegate))
        actuator.onException(IntroduceErrorHandler(fragment))
    }
}
