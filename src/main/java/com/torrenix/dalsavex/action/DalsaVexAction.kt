/*
 * Before letting the chain continue, asks the server through AuthViewModel whether the doctor has
 * signed for the record's store. If so it proceeds; otherwise it runs face verification and
 * proceeds only when the SDK reports success. A failure in either step ends in chain.reportError.
 * The action observes the owner's lifecycle so the face SDK is released on destroy, and bypassSign
 * skips every check.
 */
package com.torrenix.dalsavex.action

import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.exception.ApiException
import com.torrenix.doctor2.module.auth.vm.AuthViewModel
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord
import com.torrenix.doctor2.utils.ext.getActivity
import com.torrenix.doctor2.utils.ext.getContext
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.doctor2.utils.ext.toJsonObject
import com.torrenix.doctor2.utils.ext.viewModels
import com.webank.facelight.api.WbCloudFaceVerifySdk
import kotlinx.coroutines.delay
import app.bootstrap.CrashReporter

class DalsaVexAction(
    val mInquiryItemInfo: InquiryRecord
) : CABaseSignAction(), LifecycleEventObserver {

    override var tag = "DalsaVexAction"

    override fun doBJCAAction(chain: ActionInterceptor.InterceptorChain) {

        // Removing first keeps a single registration if intercept runs again on the same owner.
        owner.lifecycle.removeObserver(this)
        owner.lifecycle.addObserver(this)

        val authViewModel = owner.viewModels<AuthViewModel>()

        chain.owner.lifecycleScope.launchUI {
            // Runs on lifecycleScope, so if the owner is destroyed during this two-second wait,
            // the coroutine is cancelled and no check is made.
            delay(2000L)

            // A missing extra or storeId, or a non-numeric one such as "12a", becomes 0.
            val storeId = mInquiryItemInfo.extra?.storeId?.toLongOrNull() ?: 0L
            authViewModel.doctorSignCheck(storeId, UserManager.getInstance().doctorInfo.doctorId)
            authViewModel.signCheckActuator.observeSingle(this@DalsaVexAction.owner) {
                onSuccess { isSign ->
                    val activity = chain.owner.getActivity()
                    // A null result counts as unsigned and leads to face verification.
                    if (isSign == true) {
                        proceed(chain)
                    } else {
                        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(this@DalsaVexAction.owner.getContext()) { result ->
                            if (result?.isSuccess == true) {
                                //刷脸成功后的订单号一定要上传后台，通过后台接口获取刷脸是否真正成功
                                val orderNo = result.orderNo
                                // Sends the order number to the backend, which is what confirms
                                // the face check.
                                authViewModel.faceCreditSuccess(orderNo)
                                Toast.makeText(activity, "刷脸成功", Toast.LENGTH_SHORT).show()
                                proceed(chain)
                            } else {
                                if (result?.error != null) {
                                    // Only a non-null SDK error is sent to the crash reporter.
                                    CrashReporter.reportErrorWithCause("人脸识别", result.error.toString())
                                }
                                // Uses code -1 with the SDK error serialized as JSON, or an empty
                                // message when there is no result or no error.
                                chain.reportError(
                                    this@DalsaVexAction,
                                    ApiException(-1, result?.error?.let { it.toJsonObject().toString() } ?: "")
                                )
                            }
                        }
                    }
                }
                // A failed sign check is reported with code -1 and the exception's message.
                onException {
                    chain.reportError(
                        this@DalsaVexAction,
                        ApiException(-1, it.message)
                    )
                }
            }
        }
    }

    /**
     * Continues the chain directly instead of falling through to the base class's empty
     * doCAAction.
     */
    override fun bypassSign(chain: ActionInterceptor.InterceptorChain) {
        proceed(chain)
    }

    /**
     * On destroy, stops observing and releases the shared face SDK instance started in
     * doBJCAAction.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.lifecycle.removeObserver(this)
            WbCloudFaceVerifySdk.getInstance().release()
        }
    }
}
