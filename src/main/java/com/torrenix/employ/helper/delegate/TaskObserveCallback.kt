/*
 * Wires the task request's actuator to TaskSuccessHandler, which fills or hides the task section
 * from the returned data, and to TaskErrorHandler, which hides that section on failure.
 */
package com.torrenix.employ.helper.delegate

import com.torrenix.doctor.net.api.result.ActivityActuator
import com.torrenix.doctor2.module.WorkFragment
import com.torrenix.doctor2.module.work.bean.TaskInfoListBean

internal class TaskObserveCallback(
        private val fragment: WorkFragment
) : Function1<ActivityActuator<TaskInfoListBean.DataBean>, Unit> {

    override fun invoke(actuator: ActivityActuator<TaskInfoListBean.DataBean>) {
            actuator.onSuccess(TaskSuccessHandler(fragment))
            actuator.onException(TaskErrorHandler(fragment))
    }

}
