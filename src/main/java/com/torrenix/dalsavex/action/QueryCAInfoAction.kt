/*
 * Fetches the logged-in user's CA info for the given type and hands it to the chain's callback as
 * the final result.
 */
package com.torrenix.dalsavex.action

import android.os.Bundle
import app.common.ToastUtils
import com.torrenix.dalsavex.model.DoctorCAInfo
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.utils.ext.getContext

/**
 * 查询ca信息
 *
 * @property type Int?
 * @constructor
 */
class QueryCAInfoAction(private val type: Int?) : CABaseSignAction() {

    override var tag: String = "QueryCAInfoAction"
    var caInfo: DoctorCAInfo? = null

    override fun doSign(chain: ActionInterceptor.InterceptorChain) {
        proceed(chain)
    }

    override fun doCAAction(chain: ActionInterceptor.InterceptorChain) {
        super.doCAAction(chain)
        viewModel.queryDoctorCAInfo(UserManager.getInstance().userInfo.userId, type).observeSingle(owner) {
            onException {
                ToastUtils.showToast(chain.owner.getContext(), "获取信息失败")
            }
            onSuccess {
                caInfo = it
                // Calls callback.onResult directly rather than chain.proceed, so later
                // interceptors and shouldIntercept are skipped; with no callback, the result stays
                // only in caInfo.
                chain.callback?.let { callback ->
                    var extras = chain.extras
                    if (extras == null) {
                        extras = Bundle()
                    }
                    // If earlier steps left extras, the same Bundle is filled in place.
                    extras.putParcelable("doctorCAInfo", caInfo)
                    callback.onResult(extras)
                }
            }
        }

    }
}
