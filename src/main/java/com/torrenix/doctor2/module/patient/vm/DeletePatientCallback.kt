/*
 * Handles the reply to removing one patient from a group. The patientId passed in at construction
 * becomes the message of the posted result, so the observer of deletePatientFromGroupLiveData
 * learns which patient was removed. A false data flag, or a non-empty checkError message, is shown
 * as a toast instead.
 */
package com.torrenix.doctor2.module.patient.vm

import android.text.TextUtils
import com.torrenix.basics.http.callback.GCallback
import com.torrenix.basics.http.callback.NetListener
import com.torrenix.basics.http.model.GResponse
import com.torrenix.doctor2.core.http.BizContainerV2

class DeletePatientCallback(
    listener: NetListener,
    private val model: GroupManagerViewModel,
    val patientId: String
) : GCallback<BizContainerV2<Boolean>>(listener, true) {

    override fun onGError(code: Int, message: String) {
        super.onGError(code, message)
    }

    override fun onGSuccess(response: GResponse<BizContainerV2<Boolean>>?) {
        if (TextUtils.isEmpty(BizContainerV2.checkError(response))){
            if(response?.data?.data!!){
                model.deletePatientFromGroupLiveData.value = GroupManagerViewModel.UpdateGroupResult(response.data?.data!!,patientId)
            }else{
                model.showToast(response.data.message)
            }

        }else{
            model.showToast(BizContainerV2.checkError(response))
        }
    }
}
