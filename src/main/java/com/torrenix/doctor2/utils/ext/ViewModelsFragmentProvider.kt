package com.torrenix.doctor2.utils.ext

import androidx.fragment.app.Fragment

/**
 * 把捕获的 [fragment] 原样返回，给 lazy 委托提供 owner 来源。
 */
class ViewModelsFragmentProvider(
    private val fragment: Fragment,
) : () -> Fragment {
    /** 返回捕获的 [fragment] 实例。 */
    override fun invoke(): Fragment {
        // Returns the same instance on every call, and holds a strong reference to the fragment.
        return fragment
    }
}
