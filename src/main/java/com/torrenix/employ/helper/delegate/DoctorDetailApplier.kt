/*
 * Overwrites fields of the UserManager's current doctorInfo bean with an EmployDoctorDetail, then
 * assigns the bean back through the doctorInfo setter; a null detail changes nothing.
 */
package com.torrenix.employ.helper.delegate

import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.module.work.model.EmployDoctorDetail

/** Copia el detalle de doctor al DoctorInfoBean del UserManager y lo vuelve a guardar. */
internal val DoctorDetailApplier: (EmployDoctorDetail?) -> Unit =
    { detail ->
        if (detail != null) {
            val userManager = UserManager.getInstance()
            val originBean = UserManager.getInstance().doctorInfo
            // A null or non-numeric peoNo, such as "12a", gives doctorId 0.
            originBean.doctorId = detail.peoNo?.toLongOrNull() ?: 0L
            originBean.peoId = detail.peoId
            originBean.realName = detail.name
            originBean.laboratoryName = detail.roleAttr?.professionalTitle ?: ""
            originBean.headUrl = detail.peoAttr?.headUrl ?: ""
            originBean.providerId = detail.providerId ?: ""
            // The phone comes from the logged-in user, not from the detail.
            originBean.phone = UserManager.getInstance().user.phone
            userManager.doctorInfo = originBean
        }
    }
