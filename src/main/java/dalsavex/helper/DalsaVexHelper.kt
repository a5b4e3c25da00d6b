package dalsavex.helper

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import app.common.ToastUtils
import com.torrenix.dalsavex.action.ActionInterceptor
import com.torrenix.dalsavex.action.CheckCATypeAction
import com.torrenix.dalsavex.action.CheckDoctorCAStatusAction
import com.torrenix.dalsavex.action.DalsaVexAction
import com.torrenix.dalsavex.action.DiagnosisSaveAction
import com.torrenix.dalsavex.action.QueryCAInfoAction
import com.torrenix.dalsavex.action.QueryDoctorCAStatusAction
import com.torrenix.dalsavex.model.DoctorCAInfo
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.exception.ApiException
import com.torrenix.doctor2.module.auth.vm.AuthViewModel
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord
import com.torrenix.doctor2.utils.ext.getContext

/**
 * The CA signing steps the screens start, each a chain of the dalsavex actions run for the
 * signed-in doctor. A step's callback runs only when its chain gets through; an error that carries
 * a message is shown as a toast.
 */
object DalsaVexHelper {

    private fun userId(): String = UserManager.getInstance().userInfo.userId ?: ""

    private fun runChain(
        owner: LifecycleOwner,
        vararg actions: ActionInterceptor,
        onError: (ApiException) -> Unit = {},
        onResult: (Bundle?) -> Unit
    ) {
        ActionInterceptor.InterceptorChain(actions, 0, object : ActionInterceptor.ChainCallback<Bundle> {
            override fun onResult(t: Bundle?) = onResult(t)

            override fun onError(action: ActionInterceptor, apiException: ApiException) {
                if (!apiException.message.isNullOrEmpty()) {
                    ToastUtils.showToast(owner.getContext(), apiException.message)
                }
                onError(apiException)
            }
        }).proceed(owner)
    }

    /** Finds out and stores which CA the doctor signs with. */
    @JvmStatic
    fun checkCaType(owner: LifecycleOwner) = runChain(owner, CheckCATypeAction(userId())) {}

    /** The doctor's CA info; type picks which part the server fills. */
    @JvmStatic
    @JvmOverloads
    fun queryCaInfo(owner: LifecycleOwner, type: Int? = null, callback: (DoctorCAInfo) -> Unit) =
        runChain(owner, QueryCAInfoAction(type)) { extras ->
            extras?.getParcelable<DoctorCAInfo>("doctorCAInfo")?.let(callback)
        }

    /** Runs callback once the doctor's CA certificate and seal are usable for the record. */
    @JvmStatic
    fun checkDoctorCaStatus(owner: LifecycleOwner, recordId: Long, callback: () -> Unit) =
        runChain(owner, QueryDoctorCAStatusAction(userId()), CheckDoctorCAStatusAction()) { callback() }

    @JvmStatic
    fun quickCheckDalsaVexStatus(owner: LifecycleOwner, recordId: Long, callback: () -> Unit) =
        checkDoctorCaStatus(owner, recordId, callback)

    /** Checks the CA status, asks for the seal where needed, then lets save run. */
    @JvmStatic
    fun saveDiagnosis(owner: LifecycleOwner, save: () -> Unit) =
        runChain(owner, QueryDoctorCAStatusAction(userId()), CheckDoctorCAStatusAction(), DiagnosisSaveAction(userId())) { save() }

    /** Signs the finished inquiry (face check when the store asks for it); callback gets whether it went through. */
    @JvmStatic
    fun signInquiry(owner: LifecycleOwner, record: InquiryRecord, callback: (Boolean) -> Unit) =
        runChain(owner, DalsaVexAction(record), onError = { callback(false) }) { callback(true) }

    /** signInquiry for callers that hold the screen's AuthViewModel; the action looks up the same one. */
    @JvmStatic
    fun sign(owner: LifecycleOwner, authViewModel: AuthViewModel, record: InquiryRecord, callback: (Boolean) -> Unit) =
        signInquiry(owner, record, callback)
}
