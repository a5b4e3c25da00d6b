/*
 * No-argument callback that returns the same stored fragment on every call.
 */
package com.torrenix.employ.helper.delegate

import androidx.fragment.app.Fragment

class FragmentProducer3(
    private val fragment: Fragment
) : () -> Fragment {

    override fun invoke(): Fragment = fragment
}
