/*
 * Holds the disease-center screen's network state: a paged center list, the home page data and
 * join requests, each sent through its own request holder built by viewModelRequest.
 * loadCenterList keeps its own page counter. It posts pageNum and pageSize as a JSON body, and
 * only a successful response advances pageNum, so calling again without reset fetches the next
 * page. The loading flag is set before each list request and cleared in onFinish.
 */
package com.torrenix.doctor2.module.diseaseCenter.vm

import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor2.module.diseaseCenter.api.DiseaseCenterApi
import com.torrenix.doctor2.module.diseaseCenter.model.DiseaseHomeModel
import com.torrenix.doctor2.module.diseaseCenter.model.DiseasePageModel
import com.torrenix.doctor2.utils.ext.toRequestBody
import com.torrenix.doctor2.utils.ext.viewModelRequest
import com.torrenix.library.http.model.HttpParams
import com.google.gson.JsonObject
import okhttp3.RequestBody.Companion.toRequestBody

class DiseaseCenterVM : BizViewModel() {
    val api: DiseaseCenterApi by RetrofitApi(DiseaseCenterApi::class.java)
    var loading = false
    /**
     * Fixed at 20 rows and sent with every list request.
     */
    val pageSize = 20
    var pageNum = 1

    val centerListRequest by viewModelRequest<DiseasePageModel>()
    val homePageRequest by viewModelRequest<DiseaseHomeModel>()
    val joinRequest by viewModelRequest<Any>()

    /**
     * 获取中心列表
     */
    fun loadCenterList(reset: Boolean, isStart: Boolean = false) {
        // A reset restarts paging from page 1.
        if (reset) pageNum = 1
        loading = true
        // The tag carries the isStart flag along with this request.
        centerListRequest.tag = isStart
        centerListRequest.request {
            api.centerList(
                JsonObject().apply {
                    addProperty("pageNum", pageNum)
                    addProperty("pageSize", pageSize)
                    addProperty("homeCode", "PDC#CENTER#DISEASE#HOME")
                    addProperty("status", -1)
                    addProperty("userId", UserManager.getInstance().getDoctorInfo().doctorId)
                }.toString().toRequestBody())
        }
        centerListRequest.onSuccess {
            // The counter moves only on success, so a failed load asks for the same page again.
            // For example, after a reset the first success moves 1 to 2.
            pageNum++
            centerListRequest.defaultSuccess(it)
        }.onFinish {
            loading = false
        }
    }

    fun loadHomePage() {
        homePageRequest.request {
            api.diseaseHomePage()
        }
    }

    fun joinCenter(centerCode: String, currentPosition: Int) {
        // Each call overwrites the tag, so it holds the code of the latest join request (a link
        // joins with position 0 whatever the list holds, so the row is found by its code).
        joinRequest.tag = centerCode
        joinRequest.request {
            api.joinDiseaseCenter(
                JsonObject().apply {
                    addProperty("centerCode", centerCode)
                    addProperty("userId", UserManager.getInstance().getDoctorInfo().doctorId)
                }.toString().toRequestBody(HttpParams.MEDIA_TYPE_JSON)
            )
        }
    }

}
