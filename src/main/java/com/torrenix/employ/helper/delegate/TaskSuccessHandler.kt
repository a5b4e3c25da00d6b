/*
 * Fills the task section from the returned task data and shows at most two rows. Rows come from
 * the fragment's buildTaskEntries, are stored in fragment.entryItems and handed to
 * workTaskAdapter, and the total count is written into tv_show_todo_last as HTML.
 */
package com.torrenix.employ.helper.delegate

import android.text.Html
import android.view.View
import com.torrenix.doctor2.module.WorkFragment
import com.torrenix.doctor2.module.comm.bean.EntryItem
import com.torrenix.doctor2.module.work.bean.TaskInfoListBean

internal class TaskSuccessHandler(
        private val fragment: WorkFragment
) : Function1<TaskInfoListBean.DataBean, Unit>{
    override fun invoke(dataBean: TaskInfoListBean.DataBean) {
        val infoListBean = dataBean
        val entries = fragment.buildTaskEntries(infoListBean)
        // A null count is treated as 0, which hides the section.
        val resultCount = infoListBean.resultCount ?: 0
        // Example: with a resultCount of 5, only the first two entries are shown, while the text
        // still reports 5.
        if (resultCount > 2) {
            val shortEntries = ArrayList<EntryItem>()
            // The first two entries are copied into a new list rather than keeping the sublist
            // view itself.
            shortEntries.addAll(entries.subList(0, 2))
            fragment.entryItems = shortEntries
            fragment.tv_show_todo_last.text = Html.fromHtml(
                    String.format("共<font color='#FE6057'>%s</font>条待办", resultCount.toString() + ""))
            fragment.tv_show_todo_last.visibility = View.VISIBLE
            fragment.ll_task.visibility = View.VISIBLE
            fragment.workTaskAdapter.setNewData(fragment.entryItems)
        } else if (resultCount == 0) {
            fragment.ll_task.visibility = View.GONE
        } else if (resultCount == 2) {
            fragment.entryItems = entries
            fragment.tv_show_todo_last.text = Html.fromHtml(
                    String.format("共<font color='#FE6057'>%s</font>条待办", resultCount.toString() + ""))
            fragment.tv_show_todo_last.visibility = View.VISIBLE
            fragment.ll_task.visibility = View.VISIBLE
            fragment.workTaskAdapter.setNewData(fragment.entryItems)
        } else {
            // A count of 1, or any negative count, lands here and shows every built entry.
            fragment.entryItems = entries
            fragment.tv_show_todo_last.text = Html.fromHtml(
                    String.format("共<font color='#FE6057'>%s</font>条待办", resultCount.toString() + ""))
            fragment.tv_show_todo_last.visibility = View.VISIBLE
            fragment.ll_task.visibility = View.VISIBLE
            fragment.workTaskAdapter.setNewData(fragment.entryItems)
        }
    }

}
