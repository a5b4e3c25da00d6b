/*
 * Splits floor data by key through the fragment's buildFloorEntryMap. The first entry under key
 * "0" feeds the delegate's entry items and refreshes meetings, and the first entry under "1" fills
 * the banner.
 */
package com.torrenix.employ.helper.delegate

import android.view.View
import com.torrenix.doctor2.module.WorkFragment
import com.torrenix.doctor2.module.work.bean.FloorListBean

/** Procesa dataBeans con el mapa de entradas por piso ("0" y "1"). */
internal class FloorDataObserver(
        private val view: WorkFragment,
        private val delegate: CommunityWrokFragmentDelegate
) : (List<FloorListBean.DataBean>) -> Unit {

    override fun invoke(dataBeans: List<FloorListBean.DataBean>) {
        // An empty input or an empty map returns without touching ll_hot_activity, so its
        // visibility stays as it was.
        if (!dataBeans.isEmpty()) {
            val map = view.buildFloorEntryMap(dataBeans)
            if (!map.isEmpty()) {
                val entryItems0 = map["0"]
                if (entryItems0 != null && entryItems0.size > 0) {
                    // Only the first element's entryItemList is used. If key "0" is missing or
                    // empty, the entry items stay unchanged and meetings are not refreshed.
                    CommunityWrokFragmentDelegate.setEntryItems(
                            delegate,
                            entryItems0.get(0).entryItemList
                    )
                    delegate.meetingViewModel.refresh()
                }

                val entryItems1 = map["1"]
                if (entryItems1 != null && entryItems1.size > 0) {
                    view.showBanner(entryItems1.get(0).entryItemList)
                    view.ll_hot_activity.setVisibility(View.VISIBLE)
                } else {
                    view.ll_hot_activity.setVisibility(View.GONE)
                }
            }
        }
    }
}
