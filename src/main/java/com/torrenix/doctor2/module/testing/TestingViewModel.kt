/*
 * Holds the screen state for testing bills and fills it from POST requests with JSON bodies built
 * by JsonObjectBuilder. Each public method fires one request tagged with this view model and
 * reports back only through its MutableLiveData fields or a toast, so callers observe the fields
 * rather than waiting on the methods. Only loadRecords keeps state between calls: pageNo and
 * hasMore drive paging of the record list, and it assigns records directly where the other methods
 * use postValue. Most failures leave the fields untouched, but queryVisible posts false and
 * loadHisItem posts null.
 */
package com.torrenix.doctor2.module.testing

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.torrenix.basics.base.BizViewModel
import com.torrenix.basics.http.callback.GCallback
import com.torrenix.basics.http.callback.NetListener
import com.torrenix.basics.http.model.GResponse
import com.torrenix.basics.http.model.NetworkParam
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.core.http.BizContainer
import com.torrenix.doctor2.module.testing.bean.TemplateBean
import com.torrenix.doctor2.module.testing.bean.TestingProjectBean
import com.torrenix.doctor2.module.testing.bean.TestingRecordBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import http.HttpClient
import json.JsonObjectBuilder

class TestingViewModel : BizViewModel() {
    /**
     * Passed to loadHisItem and loadTemplates as the GCallback listener. Every hook is empty and
     * isCancel always returns false.
     */
    private val netListener = object : NetListener {
        override fun isCancel(): Boolean {
            return false
        }

        override fun onNetEnd(param: NetworkParam) {
        }

        override fun onNetError(param: NetworkParam) {
        }

        override fun onNetStart(param: NetworkParam) {
        }
    }

    /**
     * The result fields start at null, which is what observers receive before any response has
     * arrived.
     */
    val templates = MutableLiveData<MutableList<TemplateBean>?>(null)
    val records = MutableLiveData<MutableList<TestingRecordBean.DataDTO>?>(null)
    val project = MutableLiveData<TestingProjectBean?>(null)
    val qrCode = MutableLiveData<String?>(null)
    val createResult = MutableLiveData<String?>(null)
    /**
     * These two have no initial value, so observers hear nothing until queryVisible posts true or
     * false.
     */
    val testingVisible = MutableLiveData<Boolean>()
    val fwbVisible = MutableLiveData<Boolean>()

    /**
     * Paging state for loadRecords: pageNo is the next page to request. hasMore turns false once a
     * page comes back with fewer than 20 items, or empty on refresh.
     */
    var pageNo = 1
    var hasMore: Boolean = true

    /**
     * Adds doctorId to the caller's builder before sending, so the builder passed in is changed.
     * An error message from BizContainer.checkError is shown as a toast and leaves createResult as
     * it was; otherwise the returned string, possibly null, is posted.
     */
    fun createDetection(listener: NetListener, jsonBuilder: JsonObjectBuilder) {
        jsonBuilder.addString("doctorId", UserManager.getInstance().doctorInfo.operatorId.toString() + "")
        HttpClient.post(
                ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/aicenter/detectionInfo/createDetection")
        ).apply {
            upJson(jsonBuilder.toString())
        }.tag(this).execute(object : GCallback<BizContainer<String>>(listener, true) {
            override fun onGError(code: Int, message: String) {
                super.onGError(code, message)
                showToast(message)
            }

            override fun onGSuccess(response: GResponse<BizContainer<String>>?) {
                val msg = BizContainer.checkError(response)
                if (!TextUtils.isEmpty(msg)) {
                    msg?.let { showToast(it) }
                } else {
                    createResult.postValue(response?.data?.data)
                }
            }

        })
    }

    fun queryTestingVisible() = queryVisible("/api/noauth/aiadmin/aicenter/detectionService/queryDetectionVisible", testingVisible)

    fun queryFwbVisible() = queryVisible("/api/noauth/aiadmin/aicenter/fwbService/queryFwbVisible", fwbVisible)

    /** Posts whether the doctor may open this kind of bill; a failed request posts false. */
    private fun queryVisible(path: String, target: MutableLiveData<Boolean>) {
        // The visibility check sends the user's userId as doctorId.
        val json = JsonObjectBuilder().apply { addString("doctorId", UserManager.getInstance().user.userId) }
        HttpClient.post(ApiHosts.getMAiCenterUrl(path)).apply { upJson(json.toString()) }
            .tag(this).execute(object : GCallback<BizContainer<Boolean>>(null, true) {
                override fun onGError(code: Int, message: String) = target.postValue(false)

                // True is posted only for an ok response whose payload is exactly true; a null
                // response, a null payload or false all post false.
                override fun onGSuccess(response: GResponse<BizContainer<Boolean>>?) =
                    target.postValue(response?.isOk == true && response.data.data == true)
            })
    }

    /**
     * Posts the generated code to qrCode when the call succeeds with a non-null string. A rejected
     * call toasts the server message, and a null response changes nothing. type is always sent as
     * 3.
     */
    fun createQrCode(medicationId: String) {
        val json = JsonObjectBuilder().apply {
            addString("doctorOperatorId", UserManager.getInstance().user.userId)
            addString("medicationId", medicationId)
            addNumber("type", 3)
        }
        HttpClient.post(
                ApiHosts.getMAiCenterUrl("/api/noauth/aiadmin/aicenter/chatContent/createQrCode")
        ).apply {
            upJson(json.toString())
        }.tag(this).execute(object : GCallback<BizContainer<String>>(null, true) {
            override fun onGError(code: Int, message: String) {
                super.onGError(code, message)
            }

            override fun onGSuccess(response: GResponse<BizContainer<String>>?) {
                if (response != null) {
                    if (response.isOk) {
                        response.data.data?.let {
                            qrCode.postValue(it)
                        }
                    } else {
                        showToast(response.data.message)
                    }
                }
            }

        })
    }

    /**
     * A failed call toasts and posts null, so an earlier project is cleared. An ok response with
     * no data leaves project unchanged.
     */
    fun loadHisItem(itemId: String?, storeId: String?) {
        val json = JsonObjectBuilder().apply {
            addString("itemId", itemId)
            addString("storeId", storeId)
        }
        HttpClient.post(
                ApiHosts.getMAiCenterUrl("/api/noauth/aiadmin/aicenter/pharmacy/store/getHisItemById")
        ).apply {
            upJson(json.toString())
        }.tag(this).execute(object : GCallback<BizContainer<TestingProjectBean>>(netListener, true) {
            override fun onGError(code: Int, message: String) {
                super.onGError(code, message)
                showToast("" + message)
                project.postValue(null)
            }

            override fun onGSuccess(response: GResponse<BizContainer<TestingProjectBean>>?) {
                if (response?.isOk == true) {
                    response.data.data?.let {
                        project.postValue(it)
                    }
                }
            }

        })
    }

    /**
     * Requests one page of 20 bill records for the current doctor, sending the same operatorId as
     * both doctorId and operatorId. refresh resets pageNo to 1 before the body is built.
     */
    fun loadRecords(refresh: Boolean, smart_rl: SmartRefreshLayout) {
        if (refresh) {
            pageNo = 1
        }
        val json = JsonObjectBuilder().apply {
            addNumber("pageSize", 20)
            addNumber("pageNo", pageNo)
            addString("prescriptionType", "3")
            addString("doctorId", UserManager.getInstance().doctorInfo.operatorId.toString() + "")
            addString("operatorId", UserManager.getInstance().doctorInfo.operatorId.toString() + "")
        }
        // Refresh passes this check even after paging has ended, so a pull-to-refresh restarts
        // paging. A load-more with nothing left returns with no request and no records update.
        if (!hasMore && !refresh) {
            return
        }
        HttpClient.post(
                ApiHosts.getMAiCenterUrl("/api/noauth/aiadmin/aicenter/detectionInfo/queryDetectionInfo")
        ).apply {
            upJson(json.toString())
        }.tag(this).execute(object : GCallback<BizContainer<TestingRecordBean>>(null, true) {
            override fun onGError(code: Int, message: String) {
                super.onGError(code, message)
            }

            override fun onGSuccess(response: GResponse<BizContainer<TestingRecordBean>>?) {
                // Non-ok responses and errors leave records, pageNo and hasMore unchanged.
                if (response?.isOk == true) {
                    // An empty page on load-more returns before anything changes. On refresh it
                    // replaces the list with an empty one and ends paging.
                    if (response.data?.data?.data.isNullOrEmpty()) {
                        if (refresh) {
                            hasMore = false
                            // The observing activity then shows its empty view.
                            records.value = mutableListOf()
                        }
                        return
                    }
                    // On refresh the old items are cleared from the current list, so the page
                    // below replaces the list instead of extending it.
                    if (refresh) {
                        hasMore = true
                        records.value?.clear()
                    }
                    // An empty list takes the response list as it is. Otherwise the page is
                    // appended in place and the same list is assigned back, because LiveData
                    // notifies observers only on assignment.
                    if (records.value.isNullOrEmpty()) {
                        // records is set through value, which LiveData allows only on the main
                        // thread, unlike the postValue used by the other methods.
                        records.value = response.data?.data?.data!!
                    } else {
                        records.value?.addAll(response.data.data.data)
                        records.value = records.value
                    }
                    // a full page means further pages may follow
                    if (response.data?.data?.data?.size == 20) {
                        // For example, a page of 20 moves pageNo from 1 to 2, and a page of 7
                        // ends paging.
                        pageNo++
                    } else {
                        hasMore = false
                    }
                }
            }

        })
    }

    /**
     * Posts the templates for a category and source as a mutable copy. A non-ok response or null
     * data leaves templates as it was.
     */
    fun loadTemplates(category: String?, source: String?) {
        val json = JsonObjectBuilder().apply {
            addString("secondaryCategoryId", category)
            addString("sourceType", source)
        }
        HttpClient.post(
                ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/aicenter/detectionService/queryDetectionTemplateConfig")
        ).apply {
            upJson(json.toString())
        }.tag(this).execute(object : GCallback<BizContainer<List<TemplateBean>>>(netListener, true) {
            override fun onGError(code: Int, message: String) {
                super.onGError(code, message)
            }

            override fun onGSuccess(response: GResponse<BizContainer<List<TemplateBean>>>?) {
                if (response?.isOk == true) {
                    response.data.data?.let {
                        templates.postValue(it.toMutableList())
                    }
                }
            }

        })
    }
}
