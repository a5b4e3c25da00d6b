/*
 * Handles the reply to adding selected patients to a group. When checkError returns empty text and
 * the Boolean data flag is true, a result is posted on addPatientToGroupLiveData. A false flag, or
 * a non-empty checkError message, is shown as a toast instead, so observers of that field only
 * receive successful results.
 */
package com.torrenix.doctor2.module.patient.vm

import android.text.TextUtils
import com.torrenix.basics.http.callback.GCallback
import com.torrenix.basics.http.callback.NetListener
import com.torrenix.basics.http.model.GResponse
import com.torrenix.doctor2.core.http.BizContainerV2

class AddDoctorGroupPatientCallback(
    listener: NetListener,
    private val model: GroupManagerViewModel
) : GCallback<BizContainerV2<Boolean>>(listener, true) {

    override fun onGError(code: Int, message: String) {
        super.onGError(code, message)
    }

    override fun onGSuccess(response: GResponse<BizContainerV2<Boolean>>?) {
        if (TextUtils.isEmpty(BizContainerV2.checkError(response))){
            if(response?.data?.data!!){
                model.addPatientToGroupLiveData.value = GroupManagerViewModel.UpdateGroupResult(response.data?.data!!,response.data.message.toString())
            }else{
                model.showToast(response.data.message)
            }

        }else{
            model.showToast(BizContainerV2.checkError(response))
        }
    }
}
