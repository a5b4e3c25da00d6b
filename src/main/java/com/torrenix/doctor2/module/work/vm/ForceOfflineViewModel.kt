/*
 * Asks one endpoint for a doctor's last forced-offline flag and posts it in forceOffline. Each
 * call to checkLastForceOffline overwrites the previous value.
 */
package com.torrenix.doctor2.module.work.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor.net.api.model.ApiResponse
import com.torrenix.doctor2.module.work.bean.ForceOfflineBean
import com.torrenix.doctor2.utils.ext.launchUI
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Asks the server whether the doctor was forced offline while the app was in the background;
 * forceOffline then carries that answer.
 */
class ForceOfflineViewModel : ViewModel() {
    private val api by RetrofitApi(Api::class.java)

    @JvmField val forceOffline = MutableLiveData<Boolean>()

    fun checkLastForceOffline(doctorId: Long) {
        viewModelScope.launchUI {
            // doctorId goes out as decimal text with the fixed appId "GJHY". checkOutResult yields
            // the body whose lastForceOffline flag is posted.
            forceOffline.value = api.lastForceOffline(doctorId.toString(), "GJHY").checkOutResult().lastForceOffline
        }
    }

    interface Api {
        @GET("/mm-emotion-revere/api/doctor/accept/inquiry/lastForceOffline")
        suspend fun lastForceOffline(@Query("doctorId") doctorId: String, @Query("appId") appId: String): ApiResponse<ForceOfflineBean>
    }
}
