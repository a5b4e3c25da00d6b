/*
 * Maps the Boolean result straight to iv_scan visibility: true shows it, and false removes it from
 * the layout with GONE.
 */
package com.torrenix.employ.helper.delegate

import android.view.View
import com.torrenix.doctor2.module.WorkFragment

/**
 * @extends Function1<Boolean, Unit>
 */
internal class ScanSuccessHandler(private val fragment: WorkFragment) : Function1<Boolean, Unit> {
    override fun invoke(visible: Boolean) {
        fragment.iv_scan.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
