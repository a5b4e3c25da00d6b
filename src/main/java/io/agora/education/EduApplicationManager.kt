package io.agora.education

import android.app.Application
import android.content.Context
import android.util.Log
import com.torrenix.doctor.app.UserManager
import io.agora.base.PreferenceManager
import io.agora.education.api.EduCallback
import io.agora.education.api.manager.EduManager
import io.agora.education.api.manager.EduManagerOptions

/**
 * The classroom SDK's credentials for this app and the EduManager in use. onCreate prepares the
 * SDK's preferences in every process; initRTC, after login, sets up an EduManager for the
 * logged-in doctor, which a meeting may replace with its own through setManager.
 */
object EduApplicationManager {
    private var manager: EduManager? = null

    @JvmStatic
    fun getInstance() = this

    fun onCreate(app: Application) = PreferenceManager.init(app)

    fun initRTC(context: Context) {
        val user = UserManager.getInstance().user
        val options = EduManagerOptions(context, getAppId(), user.userId, user.name).apply {
            customerId = getCustomerId()
            customerCertificate = getCustomerCer()
        }
        EduManager.init(options, object : EduCallback<EduManager> {
            override fun onSuccess(res: EduManager?) = setManager(res)

            override fun onFailure(code: Int, msg: String?) {
                Log.e("EduApplicationManager", "EduManager init failed: code=$code, msg=$msg")
            }
        })
    }

    fun getAppId() = "YOUR_AGORA_APP_ID"

    fun getCustomerId() = "YOUR_AGORA_CUSTOMER_ID"

    fun getCustomerCer() = "YOUR_AGORA_CUSTOMER_CER"

    fun getManager() = manager

    fun setManager(manager: EduManager?) {
        this.manager = manager
    }
}
