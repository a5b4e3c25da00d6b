/*
 * Shows rv_introduce and swaps in the received positions when the list is non-empty, and hides it
 * when the list is empty.
 */
package com.torrenix.employ.helper.delegate

import android.view.View
import com.torrenix.doctor2.module.WorkFragment
import com.torrenix.doctor2.module.work.bean.FloorListBean

internal class IntroduceSuccessHandler(
        private val fragment: WorkFragment,
        private val delegate: CommunityWrokFragmentDelegate
) : Function1<List<FloorListBean.DataBean.FloorPositionListBean>, Unit> {

    override fun invoke(positions: List<FloorListBean.DataBean.FloorPositionListBean>) {
        if (!positions.isEmpty()) {
            fragment.rv_introduce.visibility = View.VISIBLE
            // A mutable copy goes to setNewInstance; if the delegate returns no adapter, the list
            // is made visible but keeps its old data.
            CommunityWrokFragmentDelegate.getIntroduceAdapter(delegate)?.setNewInstance(positions.toMutableList())
        } else {
            fragment.rv_introduce.visibility = View.GONE
        }
    }
}
