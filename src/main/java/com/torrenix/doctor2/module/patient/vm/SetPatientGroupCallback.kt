/*
 * Handles the reply to assigning groups to a patient. When the RPModelList body reports success, a
 * true UpdateGroupResult is posted on addGroupToPatientLiveData. Otherwise a toast shows the
 * body's message, a fixed notice when the response is null, or the text of a caught exception.
 */
package com.torrenix.doctor2.module.patient.vm

import com.torrenix.basics.http.callback.GCallback
import com.torrenix.basics.http.callback.NetListener
import com.torrenix.basics.http.model.GResponse
import com.torrenix.doctor2.module.work.bean.RPModelList

class SetPatientGroupCallback(
    listener: NetListener,
    private val model: GroupManagerViewModel
) : GCallback<RPModelList>(listener, true) {

    override fun onGError(code: Int, message: String) {
        super.onGError(code, message)
    }

    override fun onGSuccess(response: GResponse<RPModelList>?) {

        try {
            if (response != null) {
                val list: RPModelList = response.data
                // As in DeleteDoctorGroupCallback, code 200 alone is enough for success, while
                // code 0 also needs isOk.
                if (response.isOk && list.code == 0 || list.code == 200) {
                    model.addGroupToPatientLiveData.value = GroupManagerViewModel.UpdateGroupResult(true, list.message)
                } else {
                    model.showToast(list.message.toString())
                }
            } else {
                model.showToast("数据异常")
            }

        }catch (e : Exception){
            model.showToast(e.toString())
        }
    }
}
