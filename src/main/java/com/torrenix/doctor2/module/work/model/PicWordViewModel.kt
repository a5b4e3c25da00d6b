/*
 * Sends the doctor's consultation-service, quick-prescription and goods-pricing requests and hands
 * the results to the screen through observable fields. Most methods build a JSON body that carries
 * the current user's id, post it with HttpClient tagged with this view model, and in a GCallback
 * either push the unwrapped result into one MutableLiveData or show a toast with the error
 * message. The goods, enable and price methods instead call the Retrofit PicWordApi inside
 * LifecycleRequestActuator delegates, which hold the results. Screens observe these fields, and no
 * method depends on another having run first.
 */
package com.torrenix.doctor2.module.work.model

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.torrenix.basics.base.BizViewModel
import com.torrenix.basics.http.callback.GCallback
import com.torrenix.basics.http.callback.NetListener
import com.torrenix.basics.http.model.GResponse
import com.torrenix.basics.json.JsonObject
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor.net.api.result.LifecycleRequestActuator
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.core.http.BizContainerV2
import com.torrenix.doctor2.module.work.bean.ConsultationServiceData
import com.torrenix.doctor2.module.work.bean.DoctorConsultation
import com.torrenix.doctor2.module.work.bean.QuickPrescriptionOriginalStatusBean
import com.torrenix.doctor2.module.work.bean.QuickPrescriptionStatusBean
import com.torrenix.doctor2.module.work.bean.RPModelList
import com.torrenix.doctor2.utils.ext.viewModelRequest
import com.torrenix.library.http.model.HttpParams
import java.io.Serializable
import json.JsonObjectBuilder
import json.JsonUtils
import http.HttpClient
import okhttp3.RequestBody.Companion.toRequestBody

class PicWordViewModel : BizViewModel() {

    /**
     * Set only by doSet, with the DoctorConsultation the server returns after saving the service
     * settings.
     */
    var queryLiveData = MutableLiveData<DoctorConsultation>()
    /**
     * Set by changeQuickPrescriptionStatus; the value pairs the status that was sent with the bean
     * the server returned.
     */
    var quickPrescriptionOriginalStatusBeanLiveData =
        MutableLiveData<QuickPrescriptionOriginalStatusBean>()
    /**
     * Set by getPrescriptionTempInfoList with the whole response object, not only its list.
     */
    var rPModelListLiveData = MutableLiveData<RPModelList>()
    /**
     * Holds the adapter position passed to removePrescriptionTempInfo, posted only after the
     * server confirms the change, so an observer can drop that row.
     */
    var deleteResultLivedata = MutableLiveData<Int>()
    /**
     * Set by queryDoctorConsultationServiceStatus when the response carries no error.
     */
    var serviceStatusLiveData = MutableLiveData<ConsultationServiceData>()

    /**
     * Holds the paramValue string of the first entry returned by queryMaxModelCount; it keeps its
     * old value when that list is empty or not shaped as expected.
     */
    var maxModelCountLiveData = MutableLiveData<String>()

    /**
     * Retrofit service used only by providerGoods, skuEnable and skuUpdatePrice.
     */
    private val api: PicWordApi by RetrofitApi(PicWordApi::class.java)

    /**
     * Each actuator holds the result of one Retrofit call: goods from providerGoods, the enable
     * flag from skuEnable and the price reply from skuUpdatePrice.
     */
    val goodsLD: LifecycleRequestActuator<MutableList<ProviderGroup>> by viewModelRequest()
    val skuEnableLD: LifecycleRequestActuator<Boolean> by viewModelRequest()
    val skuUpdatePriceRes: LifecycleRequestActuator<String?> by viewModelRequest()


    /**
     * 改变快捷处方的状态，
     */
    fun changeQuickPrescriptionStatus(
        status: String, networkListener: NetListener, bTrue: Boolean
    ) {
        // The body carries only the doctor id and the requested status; the caller decides what
        // the status strings mean.
        val jsonObject = JsonObjectBuilder().addString(
            "doctorId", UserManager.getInstance().user.getUserId()
        ).addString(
            "inquiryStatus", status
        )

        HttpClient.post(
            ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/aicenter/inquiryService/changeQuickPrescriptionStatus")
        ).upJson(jsonObject.toString()).tag(this@PicWordViewModel).execute(
            object :
                GCallback<BizContainerV2<QuickPrescriptionStatusBean>>(networkListener, bTrue) {
                override fun onGError(code: Int, msg: String) {
                    super.onGError(code, msg)
                    showToast(msg)
                }

                // BizContainerV2.checkError yields a message; a null or empty one is treated as
                // success, anything else is shown as a toast.
                override fun onGSuccess(t: GResponse<BizContainerV2<QuickPrescriptionStatusBean>>?) {
                    val checkError = BizContainerV2.checkError(t)
                    if (checkError.isNullOrEmpty()) {
                        val quickPrescriptionOriginalStatusBean =
                            QuickPrescriptionOriginalStatusBean()
                        // The sent status is kept next to the reply, so an observer still knows
                        // which state was requested even if the returned bean is null.
                        quickPrescriptionOriginalStatusBean.originalStatus = status
                        quickPrescriptionOriginalStatusBean.quickPrescriptionStatusBean = t?.data?.data
                        quickPrescriptionOriginalStatusBeanLiveData.value =
                            quickPrescriptionOriginalStatusBean
                    } else {
                        showToast(checkError)
                    }
                }

            })

    }



    /**
     * Builds one request that opens or closes the consultation service, with inquiryType and
     * inquiryMode fixed to "1".
     */
    fun doSet(
        open: Boolean, inquiryId: String, price: Int?, mSetQueryBean: DoctorConsultation?,
        showWaitDialog: Boolean, networkListener: NetListener?
    ) {
        val params = JsonObjectBuilder().addString(
            "doctorId", UserManager.getInstance().user.getUserId()
        ).addString("inquiryType", "1").addString(
            "inquiryMode", "1"
        )

        // Times are sent only when a bean is given; string templates turn a null field into the
        // text "null".
        mSetQueryBean?.let {
            params.addString("inquiryTime", "${it.inquiryTime}")
                .addString("freeTime", "${it.freeTime}")
        }
        //1服务开通 2服务关闭
        params.addString(
            "inquiryStatus", if (!open) "2" else "1"
        )
        // Product ids are sent only when inquiryId is non-empty, and they are read from
        // mSetQueryBean rather than from the arguments.
        if (!TextUtils.isEmpty(inquiryId)) {
            params.addString("skuId", "${mSetQueryBean?.skuId}")
            params.addString("spuId", "${mSetQueryBean?.spuId}")
            params.addString("itemId", "${mSetQueryBean?.itemId}")
            params.addString("inquiryId", inquiryId)
        }

        // A null price is sent as "0"; a price of 30 goes out as "30", with no scaling, unlike
        // skuUpdatePrice.
        if (price == null) {
            params.addString("inquiryPrice", "0")
        }else{
            params.addString("inquiryPrice", "$price")
        }

        HttpClient.post(
            ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/aicenter/inquiryService/addDoctorConsultationService")
        ).upJson(params.toString()).tag(this@PicWordViewModel).execute(
            object :
                GCallback<BizContainerV2<DoctorConsultation>>(networkListener, showWaitDialog) {
                override fun onGError(code: Int, msg: String) {
                    super.onGError(code, msg)
                    showToast(msg)
                }

                // On success the saved settings replace queryLiveData, and observers see the
                // server's copy.
                override fun onGSuccess(t: GResponse<BizContainerV2<DoctorConsultation>>?) {
                    val checkError = BizContainerV2.checkError(t)
                    if (checkError.isNullOrEmpty()) {
                        queryLiveData.value = t?.data?.data
                    } else {
                        showToast(checkError)
                    }
                }

            })
    }


    /**
     * 获取处方列表
     */
    fun getPrescriptionTempInfoList(networkListener: NetListener) {
        // isQuick is added as a number, while the doctor id goes out as a string.
        val params = JsonObjectBuilder().addString(
            "doctorId", UserManager.getInstance().user.getUserId()
        ).addNumber("isQuick", 1)
        HttpClient.post(
            ApiHosts.getMAiCenterUrl("/api/noauth/aiadmin/aicenter/prescriptionTempInfoService/getPrescriptionTempInfoList")
        ).upJson(params.toString()).tag(this@PicWordViewModel)
            .execute(object : GCallback<RPModelList>(networkListener, true) {
                override fun onGError(code: Int, msg: String) {
                    super.onGError(code, msg)
                    showToast(msg)
                }

                // A null response is ignored without a toast.
                override fun onGSuccess(t: GResponse<RPModelList>?) {
                    t?.apply {
                        val bean = t.data
                        // Success means an OK response with code 0, or code 200 whatever isOk
                        // says; any other code is dropped silently.
                        if ((t.isOk && bean.code == 0) || bean.code == 200) {
                            rPModelListLiveData.value = t.data
                        }
                    }
                }

            })
    }



    /**
     * 搜索内容供应商品列表2
     */
    fun providerGoods(peoId: String) {
        // Asks for the first page only: pageIndex 1, pageMaxId 0 and 20 items, with appId fixed.
        goodsLD.request {
            api.providerGoods(
                JsonObject().apply {
                    put("appId", "GJHY")
                    put("pageIndex", 1)
                    put("pageMaxId", 0)
                    put("pageSize", 20)
                    put("peoId", peoId)
                }.toString().toRequestBody(HttpParams.MEDIA_TYPE_JSON)

            )
        }
    }


    /**
     * 查询服务是否已经开通
     */
    fun queryDoctorConsultationServiceStatus(
        networkListener: NetListener, skuCategory: String
    ) {
        // skuCategory is passed through unchanged, so one method serves every service category.
        val params = JsonObjectBuilder().addString(
            "doctorId", UserManager.getInstance().user.getUserId()
        ).addString("skuCategory", skuCategory)
        HttpClient.post(
            ApiHosts.getMAiCenterUrl("/api/noauth/aiadmin/aicenter/inquiryService/queryDoctorConsultationServiceStatus"),
        ).upJson(params.toString()).tag(this@PicWordViewModel).execute(
            object :
                GCallback<BizContainerV2<ConsultationServiceData>>(networkListener, true) {
                override fun onGError(code: Int, msg: String) {
                    super.onGError(code, msg)
                    showToast(msg)
                }

                override fun onGSuccess(t: GResponse<BizContainerV2<ConsultationServiceData>>?) {
                    val checkError = BizContainerV2.checkError(t)
                    if (checkError.isNullOrEmpty()) {
                        serviceStatusLiveData.value = t?.data?.data
                    } else {
                        showToast(checkError)
                    }
                }
            })
    }



    /**
     * 移出处方
     */
    fun removePrescriptionTempInfo(position: Int, tempId: String?, networkListener: NetListener) {
        // A single id is wrapped in the batch DTO list; isQuick keeps its default 0, so the
        // request sends that template with isQuick 0.
        val list = listOf(PrescriptionTempInfo(tempId))
        val params = JsonObjectBuilder().addArray(
            "prescriptionTempInfoReqDTOS", JsonUtils.toJsonArray(list)
        ).addString("doctorId", UserManager.getInstance().user.userId)
        HttpClient.post(
            ApiHosts.getMAiCenterUrl("/api/noauth/aiadmin/aicenter/prescriptionTempInfoService/modifyPrescriptionTempInfoBatch")
        ).upJson(params.toString())
            .tag(this@PicWordViewModel)
            .execute(object : GCallback<BizContainerV2<Boolean>>(networkListener, true) {
                override fun onGError(code: Int, msg: String) {
                    super.onGError(code, msg)
                    showToast(msg)
                }

                override fun onGSuccess(t: GResponse<BizContainerV2<Boolean>>?) {
                    // Only an OK response whose body has code 0 posts the position; other replies
                    // leave the list as it is.
                    if (t!!.isOk) {
                        val bean = t.data
                        if (bean != null && bean.code == 0) {
                            deleteResultLivedata.value = position
                        }
                    }
                }
            })
    }


    /**
     *获取快捷开方检验2
     */
    fun queryMaxModelCount() {
        // Reads one server parameter by key; no listener and no wait dialog are passed, so the
        // call runs quietly.
        val params = JsonObjectBuilder().addString(
            "paramKey", "quickPrescriptionMax"
        )
        HttpClient.post(
            ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/aicenter/authenticationSwitchService/queryByParamKeyAndParamType")
        ).upJson(params.toString()).tag(this).execute(object : GCallback<BizContainerV2<Any>>(null, false) {
            override fun onGError(code: Int, msg: String) {
                super.onGError(code, msg)
                showToast(msg)
            }

            override fun onGSuccess(t: GResponse<BizContainerV2<Any>>?) {
                val checkError = BizContainerV2.checkError(t)
                if (checkError.isNullOrEmpty()) {
                    // The payload is read as a raw list, and only its first element is used.
                    val data = t?.data?.data as List<*>
                    if (data.isNotEmpty()) {
                        // If that element is not a JsonObject or paramValue is not a String, the
                        // exception is swallowed and maxModelCountLiveData is left unchanged.
                        try {
                            maxModelCountLiveData.value =
                                (data[0] as JsonObject).get("paramValue") as String
                            return
                        } catch (e: Exception) {

                        }
                    }
                } else {
                    showToast(checkError)
                }
            }

        })
    }

    /**
     * 开启快捷开方权限
     */
    fun skuEnable(
        enable: Boolean,
        spuId: Long,
        peoId: String,
    ) {
        // The enable flag is sent as a JSON boolean with the spu and peo ids; the reply fills
        // skuEnableLD.
        skuEnableLD.request {
            api.skuEnable(
                JsonObject().apply {
                    put("appId", "GJHY")
                    put("enable", enable)
                    put("spuId", spuId)
                    put("peoId", peoId)
                }.toString().toRequestBody(HttpParams.MEDIA_TYPE_JSON)
            )
        }
    }

    /**
     * 修改当前账户定价
     */
    fun skuUpdatePrice(
        spuId: Long,
        price: Int,
        updateBy: String?,
        peoId: String
    ) {
        // The reply string, which may be null, is stored in skuUpdatePriceRes.
        skuUpdatePriceRes.request {
            api.skuUpdatePrice(
                JsonObject().apply {
                    put("appId", "GJHY")
                    put("spuId", spuId)
                    // The price is multiplied by 100 before sending, so an input of 25 goes out as
                    // 2500.
                    put("price", price * 100)
                    put("updateBy", updateBy)
                    put("peoId", peoId)
                }.toString().toRequestBody(HttpParams.MEDIA_TYPE_JSON)
            )
        }
    }

    /**
     * Entry type serialised by JsonUtils.toJsonArray in removePrescriptionTempInfo; Serializable
     * lets it also be passed through Android intents and bundles.
     */
    data class PrescriptionTempInfo(val id: String?, val isQuick: Int = 0) : Serializable
}
