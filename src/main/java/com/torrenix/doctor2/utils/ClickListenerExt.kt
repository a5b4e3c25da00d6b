/*
 * Wraps View and BaseQuickAdapter click listeners so each click passes through a ClickDebouncer
 * before reaching the caller's listener. Each call creates its own debouncer, captured by the
 * lambda, so the window belongs to that one registered listener and is not shared across views.
 */
package com.torrenix.doctor2.utils

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * view 的防抖点击监听扩展函数
 *
 * @param intervalMillis 点击时间间隔
 * @param onClickListener 点击事件回调
 */
fun View.setDebounceClick(intervalMillis: Long, onClickListener: View.OnClickListener) {
    val clickDebouncer = ClickDebouncer(intervalMillis)
    setOnClickListener { view ->
        clickDebouncer.runDebounced {
            onClickListener.onClick(view)
        }
        // This sits outside runDebounced, so analytics records every click, including the ones the
        // debouncer drops.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}

/**
 * adapter 的防抖点击监听扩展函数
 *
 * @param intervalMillis 点击时间间隔
 * @param onItemClickListener 点击事件回调
 */
fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.setDebounceItemChildClick(
        intervalMillis: Long,
        onItemClickListener: OnItemChildClickListener
) {
    val clickDebouncer = ClickDebouncer(intervalMillis)
    // One debouncer serves all child views at every position, so tapping a different item within
    // the interval is also ignored.
    setOnItemChildClickListener { adapter, view, position ->
        clickDebouncer.runDebounced {
            onItemClickListener.onItemChildClick(adapter, view, position)
        }

    }
}

/**
 * adapter 的防抖点击监听扩展函数
 *
 * @param intervalMillis 点击时间间隔
 * @param onItemClickListener 点击事件回调
 */
fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.setDebounceItemClick(
        intervalMillis: Long,
        onItemClickListener: OnItemClickListener
) {
    val clickDebouncer = ClickDebouncer(intervalMillis)
    // The window is shared across positions here too, as in the child-click variant.
    setOnItemClickListener { adapter, view, position ->
        clickDebouncer.runDebounced {
            onItemClickListener.onItemClick(adapter, view, position)
        }
    }
}
