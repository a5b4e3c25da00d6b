package com.torrenix.employ.helper.delegate

import androidx.fragment.app.Fragment

/** OwnerProducer que devuelve un Fragment fijo. */
internal class FragmentProducer(private val fragment: Fragment) : () -> Fragment {
    /**
     * Always returns the fragment given at construction, so ViewModels scope to it.
     */
    override fun invoke(): Fragment = fragment
}
