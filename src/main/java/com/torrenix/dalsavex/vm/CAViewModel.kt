/*
 * Issues three CA requests for a user id through the CAApi proxy that RetrofitApi provides. Each
 * request type has its own LifecycleRequestActuator. Each query method starts its request on that
 * actuator and returns the same actuator instance, so repeated calls to one method hand back one
 * shared object.
 */
package com.torrenix.dalsavex.vm

import com.torrenix.basics.base.BizViewModel
import com.torrenix.dalsavex.api.CAApi
import com.torrenix.dalsavex.model.DalsaVexImageInfo
import com.torrenix.dalsavex.model.DoctorCAInfo
import com.torrenix.dalsavex.model.DoctorCAStatus
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor.net.api.result.LifecycleRequestActuator
import com.torrenix.doctor2.utils.ext.viewModelRequest

class CAViewModel : BizViewModel(){
    private val api: CAApi by RetrofitApi(CAApi::class.java)

    /**
     * There is one actuator per query, so info, status and image results never share an actuator.
     */
    private val caInfoActuator: LifecycleRequestActuator<DoctorCAInfo> by viewModelRequest<DoctorCAInfo>()

    private val caStatusActuator: LifecycleRequestActuator<DoctorCAStatus> by viewModelRequest<DoctorCAStatus>()

    private val dalsaVexImageActuator: LifecycleRequestActuator<DalsaVexImageInfo> by viewModelRequest<DalsaVexImageInfo>()

    /**
     * 查询CA信息
     * @return [LifecycleRequestActuator<DoctorCAInfo>]
     */
    fun queryDoctorCAInfo(userId: String, type: Int?): LifecycleRequestActuator<DoctorCAInfo> {
        // type may be null and is forwarded to the API as given; the returned object is this same
        // caInfoActuator on every call.
        caInfoActuator.requestExt { api.caInfo(userId, type) }
        return caInfoActuator
    }

    /**
     * 查询CA状态
     * @return [LifecycleRequestActuator<DoctorCAStatus>]
     */
    fun queryDoctorCAStatus(userId: String): LifecycleRequestActuator<DoctorCAStatus> {
        // The check request runs on caStatusActuator, which is returned so callers can follow its
        // result.
        caStatusActuator.requestExt { api.checkCA(userId) }
        return caStatusActuator
    }

    /**
     * 获取签名图片
     * @return [LifecycleRequestActuator<DalsaVexImageInfo>]
     */
    fun queryDalsaVexImage(userId: String): LifecycleRequestActuator<DalsaVexImageInfo> {
        // The signOperate request runs on dalsaVexImageActuator, the same instance returned on
        // every call.
        dalsaVexImageActuator.requestExt { api.signOperate(userId) }
        return dalsaVexImageActuator
    }
}
