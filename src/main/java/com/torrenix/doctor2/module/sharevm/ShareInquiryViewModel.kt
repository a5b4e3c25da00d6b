/*
 * Handles the doctor's consultation count and stopping a doctor service through the Retrofit
 * WorkApi. queryInquiryCount builds a JSON body from a fixed appId and the member JSON from
 * InquiryRecord, sets polling and retry settings on inquiryActuator, and then runs the request, so
 * observers of inquiryActuator get the result. stopDoctorService sends the doctor id, the service
 * id and status 0 through quickLaunch into a LiveData created for that call and not stored. The
 * companion obtain resolves an instance from the vita provider that matches the owner kind.
 */
package com.torrenix.doctor2.module.sharevm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.GRetrofit
import com.torrenix.doctor.net.api.ext.quickLaunch
import com.torrenix.doctor.net.api.retry.RetryConfig
import com.torrenix.doctor.net.api.viewstate.Results
import com.torrenix.doctor2.module.mine.bean.ConsultingInfoBean
import com.torrenix.doctor2.module.work.apiservice.WorkApi
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord
import com.torrenix.doctor2.utils.ext.viewModelRequest
import com.torrenix.library.http.model.HttpParams
import json.JsonObjectBuilder
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import com.lanvonex.vita.VitaOwner as ProviderOwner
import com.lanvonex.vita.vita

class ShareInquiryViewModel : BizViewModel() {

    /**
     * Built once from the shared GRetrofit instance when the view model is constructed, and handed
     * out through getApi.
     */
    private var api = GRetrofit.instance.realRetrofit.create(WorkApi::class.java)
    val inquiryActuator by viewModelRequest<ConsultingInfoBean>()
    fun getApi() = api

    //咨询数量
    fun queryInquiryCount() {
        JsonObjectBuilder().run {
            addString("appId", "GJHY")
            addObject("member", InquiryRecord.toMemberJson())
            // The interval of 3 * 1000L is 3000 ms. Both settings are assigned before request, so
            // this call uses them, and they are set again on every call.
            inquiryActuator.interval = 3 * 1000L
            inquiryActuator.retryConfig = RetryConfig(1000, 3)
            inquiryActuator.request {
                // this@run names the JSON builder, because a bare this inside the request lambda
                // could resolve to a different receiver.
                getApi().myRoom(this@run.toString().toRequestBody(HttpParams.MEDIA_TYPE_JSON))
            }
        }
    }

    /**
     * 停诊
     */
    fun stopDoctorService(serviceId: Int) {
        quickLaunch(MutableLiveData<Results<Any>>()) {
            request {
                // The body pairs the logged-in doctor's id with the given service id, for example
                // serviceId 7 gives doctorServiceId 7 with status 0.
                getApi().stopDoctor(JSONObject().run {
                    put("doctorId", UserManager.getInstance().doctorInfo.doctorId)
                    put("doctorServiceId", serviceId)
                    put("status", 0)
                    toString()
                }.toRequestBody(HttpParams.MEDIA_TYPE_JSON))
            }
        }
    }

    companion object {
        /**
         * Lets Java callers write ShareInquiryViewModel.obtain(owner) without going through
         * Companion.
         */
        @JvmStatic
        fun obtain(lifecycleOwner: LifecycleOwner): ShareInquiryViewModel {
            // Picks the provider that matches the bound owner kind and fetches the view model from it
            val binding = vita.with(ProviderOwner.Multiple(lifecycleOwner))
            // The when covers all three kinds that binding.owner can take, so model always gets a
            // value. Each branch builds its own provider and looks up the view model by class.
            val model = when (val owner = binding.owner) {
                is ProviderOwner.Single ->
                    owner.vita.createSingleProvider(owner.owner, null)[ShareInquiryViewModel::class.java]
                is ProviderOwner.Multiple ->
                    owner.vita.createMultipleProvider(ShareInquiryViewModel::class.java, owner.owner, null)[ShareInquiryViewModel::class.java]
                is ProviderOwner.Global ->
                    owner.vita.createGlobalProvider(null)[ShareInquiryViewModel::class.java]
            }
            return model
        }
    }
}
