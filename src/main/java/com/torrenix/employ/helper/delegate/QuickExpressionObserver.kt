/*
 * On each quick expression model update, makes the quick expression list visible and refills its
 * adapter with the view model's filtered expressions. The emitted model itself is not read.
 */
package com.torrenix.employ.helper.delegate

import android.view.View
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.work.ui.model.QuickExpressionModelNew

internal class QuickExpressionObserver(private val delegate: V2ChatFragmentDelegate) : (QuickExpressionModelNew) -> Unit {
    override fun invoke(it: QuickExpressionModelNew) {
        delegate.adapter.getView<View>(R.id.rvQuickExpression).setVisibility(View.VISIBLE)
        delegate.quickExpressionAdapter.setNewInstance(delegate.chatViewModel.filterQuickExpressions().toMutableList())
    }
}
