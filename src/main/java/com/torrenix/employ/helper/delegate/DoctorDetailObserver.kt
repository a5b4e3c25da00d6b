package com.torrenix.employ.helper.delegate

import com.torrenix.doctor.net.api.result.ActivityActuator
import com.torrenix.doctor2.module.work.model.EmployDoctorDetail

/** Registra onSuccessNull(DoctorDetailApplier). */
internal val DoctorDetailObserver: (ActivityActuator<EmployDoctorDetail>) -> Unit =
    { observer -> observer.onSuccessNull(DoctorDetailApplier) }
