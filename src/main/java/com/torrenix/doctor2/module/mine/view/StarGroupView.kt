/*
 * Shows a three-star rating. setStarCount colours the first two stars and decides whether the
 * third slot shows a question icon, which opens the rule dialog, or a text label instead. Views
 * are found through a cache that is filled on first lookup.
 */
package com.torrenix.doctor2.module.mine.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.education.view.AgreeAlertDialog

/**
 * 星级效果组件，目前一共有三个星星，通过组件对外提供一个星级设置，来修改显示
 */
class StarGroupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    // 缓存已查找过的子View
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * viewCache is declared above this block because Kotlin runs initialisers in declaration
     * order, and this block already uses the cache through findByIdCacheView.
     */
    init {
        inflate(context, R.layout.view_star_group, this)

        // Until setStarCount is first called, the third star already opens the rule dialog when
        // clicked.
        findByIdCacheView<ImageView>(R.id.star3).setOnClickListener {
            showRuleDialog()
        }
    }

    fun setStarCount(count: Int) {
        // Out-of-range counts are clamped, so 5 becomes 3 and -1 becomes 0.
        val realCount = count.coerceIn(0, 3)
        findByIdCacheView<ImageView>(R.id.star1).apply {
            setImageResource(if (realCount >= 1) R.drawable.red_start else R.drawable.gray_start)
        }
        findByIdCacheView<ImageView>(R.id.star2).apply {
            setImageResource(if (realCount >= 2) R.drawable.red_start else R.drawable.gray_start)
        }
        // Only a count of exactly 2 swaps the third slot for the text label and removes its click
        // action. Counts 0, 1 and 3 keep the question icon with the rule dialog; for example, 3
        // shows two red stars plus the icon.
        if (realCount == 2) {
            findByIdCacheView<ImageView>(R.id.star3).apply {
                visibility = View.GONE
            }
            findByIdCacheView<TextView>(R.id.star3Text).apply {
                visibility = View.VISIBLE
            }
            findByIdCacheView<ImageView>(R.id.star3).apply {
                setOnClickListener(null)
            }
        } else {
            findByIdCacheView<ImageView>(R.id.star3).apply {
                visibility = View.VISIBLE
            }
            findByIdCacheView<TextView>(R.id.star3Text).apply {
                visibility = View.GONE
            }
            findByIdCacheView<ImageView>(R.id.star3).apply {
                setImageResource(R.drawable.icon_question)
                setOnClickListener {
                    showRuleDialog()
                }
            }
        }
    }

    private fun showRuleDialog() {
        // The builder hides the title and is set not cancelable. The right button's listener is
        // what dismisses the dialog.
        AgreeAlertDialog.AlertBuilder(context).setTitleHidden(true).setCancelable(false)
                .setMessage("每连续两月达成五星级诊室，则该任务完成激活")
                .setRightTextColor(Color.parseColor("#F16057"))
                .setRightButton("知道了", object : AgreeAlertDialog.OnAlertClickListener {
                    override fun onClick(dialog: Dialog, which: Int, text: String?) {
                        dialog.dismiss()
                    }
                })
                .create()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findByIdCacheView(id: Int): T {
        // A cached view is returned directly. Otherwise findViewById runs and a non-null result is
        // stored, so the id must exist in view_star_group.
        return (viewCache[id]
                ?: findViewById<View>(id)?.also { viewCache[id] = it }) as T
    }
}
