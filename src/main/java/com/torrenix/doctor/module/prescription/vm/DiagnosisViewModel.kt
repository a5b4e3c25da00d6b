package com.torrenix.doctor.module.prescription.vm

import androidx.lifecycle.MutableLiveData

import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.module.chat.bean.DoctorInquiryModel
import com.torrenix.doctor.module.prescription.service.DiagnosisApi
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor.net.api.ext.quickLaunch
import com.torrenix.library.http.model.HttpParams
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.agora.base.callback.Callback

import okhttp3.RequestBody.Companion.toRequestBody

class DiagnosisViewModel : BizViewModel() {
    val api: DiagnosisApi by RetrofitApi(DiagnosisApi::class.java)


    /**
     * Requests the control list for all goods numbers in the model's prescriptions.
     */
    fun getControlByGoodsNos(
        model: DoctorInquiryModel,
        callback: Callback<MutableList<String>?>
    ) {
        quickLaunch(MutableLiveData<MutableList<String>?>()) {
            requestExt {
                val params = JsonObject().apply {
                    addProperty("businessId", model.businessId)
                    val array = JsonArray()
                    // A null prescription list is skipped. Patent goods numbers come before
                    // Chinese ones, and duplicates are kept. With no prescriptions, an empty
                    // goodsNos array is still sent.
                    model.patentPrescriptionList?.forEach {
                        it.patentDrugList.forEach { drug ->
                            array.add(drug.goodsNo)
                        }
                    }
                    model.chinesePrescriptionList?.forEach {
                        it.decoctionPiecesList.forEach { drug ->
                            array.add(drug.goodsNo)
                        }
                    }
                    add("goodsNos", array)
                }
                // The JSON object is sent as the raw request body rather than as form fields.
                api.getControlByGoodsNos(params.toString().toRequestBody(HttpParams.MEDIA_TYPE_JSON))
            }
            onSuccess {
                // The callback is reached only on success. On failure the user sees a toast and
                // the callback is never invoked, so callers must not wait on it.
                callback.onSuccess(it)
            }
            onFailure {
                showToast(defaultException(it).message)
            }
        }
    }
}
