/*
 * Binds one growth-record row from a RecordTaskModel: setRecordTaskInfo sets the texts and
 * colours, and setLineVisible toggles the bottom divider. Child views come from a lookup that
 * caches each view the first time it is found.
 */
package com.torrenix.doctor2.module.mine.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.mine.bean.RecordTaskModel

/**
 * 成长记录任务列表项
 */
@SuppressLint("SetTextI18n")
class RecordGrowthTasksView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_growth_task_record, this)
    }

    //设置底部线是否显示
    fun setLineVisible(isVisible: Boolean){
        // INVISIBLE rather than GONE keeps the divider's space, so the row height stays the same
        // whether or not the line shows.
        findByIdCacheView<View>(R.id.recordTaskLine).visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    fun setRecordTaskInfo(record: RecordTaskModel){
        findByIdCacheView<TextView>(R.id.recordTaskTitle).apply {
            // The title view receives finishDate and the view with the date id receives taskDesc.
            text = record.finishDate
        }
        findByIdCacheView<TextView>(R.id.recordTaskDate).apply {
            text = record.taskDesc
        }
        findByIdCacheView<TextView>(R.id.recordTaskComplete).apply {
            // Only the string "0" counts as not reached. Any other value, null included, shows 已达成
            // in the gold colour.
            if (record.taskStatus == "0"){ //0:未达成
                text = "未达成"
                setTextColor(Color.parseColor("#999999"))
            }else{
                text = "已达成"
                setTextColor(Color.parseColor("#BF9041"))
            }
        }
        findByIdCacheView<TextView>(R.id.recordTaskValue).apply {
            // Null parts print as empty text. For example, a null gmv with gvmTage 5000 gives "贡献值
            // /5000".
            text = "贡献值 ${record.gmv?.toInt() ?: ""}/${record.gvmTage ?: ""}"
        }

        // Source 6 gets a tinted background and a brown title, and every other source gets a fully
        // transparent background and a black title. Both branches set both colours, so a rebound
        // row keeps no earlier styling.
        if (record.source != 6){ //背景透明
            setBackgroundColor(Color.parseColor("#00FFFFFF"))
            findByIdCacheView<TextView>(R.id.recordTaskTitle).apply {
                setTextColor(Color.parseColor("#000000"))
            }
        }else{
            setBackgroundColor(Color.parseColor("#F4ECDE"))
            findByIdCacheView<TextView>(R.id.recordTaskTitle).apply {
                setTextColor(Color.parseColor("#AA8443"))
            }
        }
    }

    // 缓存已查找过的子View
    private val viewCache = mutableMapOf<Int, View>()
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findByIdCacheView(id: Int): T {
        return (viewCache[id]
                ?: findViewById<View>(id)?.also { viewCache[id] = it }) as T
    }

}
