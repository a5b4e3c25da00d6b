package com.torrenix.employ.helper.delegate

import androidx.fragment.app.Fragment

/** OwnerProducer que devuelve un Fragment fijo. */
internal class ThirdFragmentProducer(private val fragment: Fragment) : () -> Fragment {
    /**
     * Always returns the fragment given at construction, never another.
     */
    override fun invoke(): Fragment = fragment
}
