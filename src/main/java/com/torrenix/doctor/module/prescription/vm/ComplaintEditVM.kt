/*
 * Keeps per-type input history in two persisted string sets whose keys carry the type as a suffix,
 * so type 2 uses "history_key2". Reading the list merges the pending set into the main one,
 * returns at most ten entries and discards the pending set.
 */
package com.torrenix.doctor.module.prescription.vm

import com.torrenix.basics.base.BizViewModel
import com.torrenix.library.utils.mmkv.KvOwner
import com.torrenix.library.utils.mmkv.mmkvStringSet

class ComplaintEditVM(private val type: Int) : BizViewModel(), KvOwner {

    /**
     * 历史记录
     */
    var historySet by mmkvStringSet(HISTORY_KEY + type)

    /**
     * 新历史记录，没获取过的值
     */
    var historyNet by mmkvStringSet(HISTORY_NET_KEY + type)

    /**
     * 获取历史记录
     */
    fun getHistoryList(content: String): List<String> {
        if (historyNet != null) {
            historySet?.addAll(historyNet!!)
            // Reassigning sends the merged set back through the delegate's setter.
            historySet = historySet
        }

        val list = historySet?.toMutableList() ?: mutableListOf()

        // With 13 entries, the last 3 in iteration order are dropped.
        while (list.size > 10) {
            list.removeLast()
        }

        historyNet?.clear()
        kv.removeValueForKey(HISTORY_NET_KEY + type)

        return list
    }

    companion object {

        /**
         * 历史记录
         */
        const val HISTORY_KEY = "history_key"

        /**
         * 新历史记录，没获取过的值
         */
        const val HISTORY_NET_KEY = "history_net_key"

        /**
         * 编辑后历史记录key key
         */
        const val HISTORY_EDIT_KEY = "history_edit_key"

    }

}
