/*
 * Fills PatientDetailsActivity's ltkPatientModel from the parcelable intent extra
 * "ltkPatientModel", the key that PatientDetailsActivity.start writes. inject throws
 * ClassCastException for any other target.
 */
package com.torrenix.doctor2.module.patient

import com.alibaba.android.arouter.facade.service.SerializationService
import com.torrenix.ludekang.patient.model.LTKPatientModel
import com.alibaba.android.arouter.facade.template.ISyringe as Injector
import routing.AppCoreInit

class `PatientDetailsActivity$$ARouter$$Autowired` : Injector {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = AppCoreInit.getInstance().navigation(SerializationService::class.java)
        val substitute = target as PatientDetailsActivity
        substitute.ltkPatientModel = substitute.intent.getParcelableExtra<LTKPatientModel>("ltkPatientModel")
    }
}
