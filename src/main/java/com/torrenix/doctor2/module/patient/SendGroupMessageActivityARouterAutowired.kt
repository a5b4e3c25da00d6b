/*
 * ARouter field injector for SendGroupMessageActivity. inject fetches a SerializationService into
 * its field, casts the target to the activity, and sets its task from the "taskInfo" parcelable
 * extra.
 */
package com.torrenix.doctor2.module.patient

import com.alibaba.android.arouter.facade.service.SerializationService

import com.alibaba.android.arouter.facade.template.ISyringe as Injector

import routing.AppCoreInit

class `SendGroupMessageActivity$$ARouter$$Autowired` : Injector {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = AppCoreInit.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute = `object` as SendGroupMessageActivity
        substitute.task = substitute.intent.getParcelableExtra("taskInfo")
    }
}
