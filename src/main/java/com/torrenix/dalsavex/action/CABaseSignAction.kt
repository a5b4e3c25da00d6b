/*
 * Routes each interception by CheckCATypeAction.needsCaCheck on the owner's context: true runs
 * bypassSign and false runs doBJCAAction. Their defaults fall through to the empty hooks
 * doCAAction and doSign, which subclasses override and finish by calling proceed.
 */
package com.torrenix.dalsavex.action

import androidx.lifecycle.LifecycleOwner
import com.torrenix.dalsavex.vm.CAViewModel
import com.torrenix.doctor2.utils.ext.getContext
import com.torrenix.doctor2.utils.ext.viewModels

abstract class CABaseSignAction : ActionInterceptor {

    private var caType: Boolean = false
    open var tag: String = "CABaseSignAction"
    /**
     * Set only in intercept, so viewModel and subclasses must not read it before intercept runs,
     * or lateinit throws.
     */
    protected lateinit var owner: LifecycleOwner

    protected val viewModel: CAViewModel by lazy {
        owner.viewModels<CAViewModel>()
    }

    override fun intercept(chain: ActionInterceptor.InterceptorChain) {
        this.owner = chain.owner
        caType = CheckCATypeAction.needsCaCheck(this.owner.getContext())
        if (caType) {
            //之前已签名跳过
            bypassSign(chain)
        } else {
            doBJCAAction(chain)
        }
    }

    /**
     * 跳过签名时调用
     */
    open fun bypassSign(chain: ActionInterceptor.InterceptorChain) = doCAAction(chain)

    open fun doCAAction(chain: ActionInterceptor.InterceptorChain) {}

    /**
     * Passes the chain's own owner and extras unchanged to the next interceptor.
     */
    fun proceed(chain: ActionInterceptor.InterceptorChain) {
        chain.proceed(chain.owner, chain.extras)
    }

    /**
     * 进行签名逻辑
     */
    open fun doBJCAAction(chain: ActionInterceptor.InterceptorChain) = doSign(chain)

    open fun doSign(chain: ActionInterceptor.InterceptorChain) {}
}
