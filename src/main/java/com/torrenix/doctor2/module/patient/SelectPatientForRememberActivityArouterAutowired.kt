/*
 * Fills SelectPatientForRememberActivity's taskInfo from the Parcelable intent extra "taskInfo".
 */
package com.torrenix.doctor2.module.patient

import com.alibaba.android.arouter.facade.service.SerializationService
import com.torrenix.doctor2.module.mine.bean.Task

import com.alibaba.android.arouter.facade.template.ISyringe as Injector

import routing.AppCoreInit

class `SelectPatientForRememberActivity$$ARouter$$Autowired` : Injector {

    private var serializationService: SerializationService? = null


    override fun inject(`object`: Any) {
        serializationService = AppCoreInit.getInstance().navigation(SerializationService::class.java)
        var t = `object` as SelectPatientForRememberActivity;
        // Leaves taskInfo null when the extra is missing, so the activity sends by event rather
        // than navigating.
        t.taskInfo = t.intent.getParcelableExtra<Task>("taskInfo")

    }


}
