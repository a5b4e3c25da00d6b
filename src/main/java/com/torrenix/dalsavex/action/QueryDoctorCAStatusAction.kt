/*
 * Fetches the doctor's CA status and passes it down the chain in extras under the key
 * doctorCAStatus.
 */
package com.torrenix.dalsavex.action

import android.os.Bundle
import com.torrenix.doctor.net.api.exception.ApiException
import com.torrenix.doctor2.utils.ext.isCreated

/**
 * 查询doctor相关信息
 * @property userId String
 * @constructor
 */
class QueryDoctorCAStatusAction(private val userId: String) : CABaseSignAction() {
    override var tag: String = "CheckDoctorCAStatusAction"

    override fun doSign(chain: ActionInterceptor.InterceptorChain) {
        proceed(chain)
    }

    override fun doCAAction(chain: ActionInterceptor.InterceptorChain) {
        viewModel.queryDoctorCAStatus(userId).observeSingle(owner) {
            onSuccess {
                chain.owner.run {
                    // The chain moves on only while chain.owner reports isCreated; otherwise the
                    // result is dropped.
                    if (isCreated) {
                        var extras = chain.extras
                        if (extras == null) {
                            extras = Bundle()
                        }
                        extras.putParcelable("doctorCAStatus", it)
                        // chain.proceed first asks the callback's shouldIntercept about this
                        // action, then runs the next interceptor or, at the end, calls onResult.
                        chain.proceed(chain.owner, extras)
                    }
                }
            }
            onException {
                // Any failure is reported with code 1 and a fixed message, not the original
                // exception.
                chain.reportError(this@QueryDoctorCAStatusAction, ApiException(1, "获取数据失败"))
            }
        }
    }
}
