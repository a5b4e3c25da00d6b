/*
 * Attaches a new FloorDataObserver, bound to the given WorkFragment and delegate, as the success
 * handler of a floor-list ActivityActuator, so each successful DataBean list is applied to that
 * fragment.
 */
package com.torrenix.employ.helper.delegate

import com.torrenix.doctor.net.api.result.ActivityActuator
import com.torrenix.doctor2.module.WorkFragment
import com.torrenix.doctor2.module.work.bean.FloorListBean

/** Registra onSuccess(FloorDataObserver(view, delegate)) sobre ActivityActuator. */
internal class FloorListObserveBlock(
        private val view: WorkFragment,
        private val delegate: CommunityWrokFragmentDelegate
) : (ActivityActuator<List<FloorListBean.DataBean>>) -> Unit {

    override fun invoke(observer: ActivityActuator<List<FloorListBean.DataBean>>) {
        observer.onSuccess(FloorDataObserver(view, delegate))
    }
}
