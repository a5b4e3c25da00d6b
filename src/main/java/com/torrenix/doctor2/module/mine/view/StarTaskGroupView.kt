/*
 * A card for one star tier of growth tasks, with a title row for the tier name and then one row
 * per task. The caller invokes bind with the tier item and its position. bind rebuilds every
 * child, turns the numeral in the tier name into a level via parseLevel, and marks the task rows
 * done once the position plus one reaches that level.
 */
package com.torrenix.doctor2.module.mine.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.mine.bean.GrowthTasksModelItem
import app.display.DimensionUtils

class StarTaskGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_start_task_group, this)
        orientation = VERTICAL
        setPadding(16, 16, 16, 16)
        setBackgroundResource(R.drawable.bg_round_rect_white)
    }

    /**
     * 解析 taskStart 的汉字等级为数字
     */
    private fun parseLevel(taskStart: String): Int {
        // Checks run in order, so the first numeral found wins; for example "三星" yields 3, and a
        // name with no numeral yields 100.
        return when {
            taskStart.contains("一") -> 1
            taskStart.contains("二") -> 2
            taskStart.contains("三") -> 3
            taskStart.contains("四") -> 4
            taskStart.contains("五") -> 5
            else -> 100
        }
    }

    @SuppressLint("SetTextI18n")
    fun bind(item: GrowthTasksModelItem, index: Int) {
        // 清除旧的 child view
        removeAllViews()

        // 标题行（taskStart）
        val titleView = TextView(context).apply {
            text = item.taskStart
            textSize = 16f
            gravity = Gravity.CENTER_VERTICAL
            setPadding(DimensionUtils.dpToPixels(16), 0, DimensionUtils.dpToPixels(16), 0)
            setTextColor(Color.parseColor("#D9000000")) // 深色字体
        }
        addView(
            titleView,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                DimensionUtils.dpToPixels(50)
            )
        )

        // A null task list leaves just the title row.
        item.taskList?.forEachIndexed { taskIndex, task ->
            val taskView = GrowthTasksView(context)
            val taskLayoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            taskView.minimumHeight = DimensionUtils.dpToPixels(79)
            addView(taskView, taskLayoutParams)
            // One flag covers every task in the tier. At index 2 with tier "三星", 3 >= 3, so all
            // rows show done; a null or unrecognised name gives 100 and stays undone.
            val isDone = index + 1 >= parseLevel(item.taskStart ?: "")
            taskView.setTaskInfo(task, isDone)
        }
    }

}
