/*
 * Binds one growth task to an inflated row: setTaskInfo fills the title, description, action
 * button, progress counter and star row from a Task. It also wires the button's click to a
 * destination chosen from jumpType and jumpUrl. Child views are found through findByIdCacheView,
 * which keeps each one in viewCache so later binds skip findViewById. Each branch sets or clears
 * the listener, background and visibility it touches, so a row can be rebound to another task
 * without keeping old state.
 */
package com.torrenix.doctor2.module.mine.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import com.torrenix.basics.base.BaseActivity
import com.torrenix.doctor.R
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.module.mine.bean.Task
import com.torrenix.doctor2.module.mine.vm.GrowthTasksViewModel
import com.torrenix.doctor2.module.web.WebActivityV2
import com.torrenix.doctor2.utils.ext.openFaceId
import com.torrenix.doctor2.utils.ext.viewModels
import com.torrenix.library.utils.UrlUtils2 as UrlUtils
import app.common.ToastUtils
import analytics.AnalyticsTracker

/**
 * 成长任务列表项
 */
@SuppressLint("SetTextI18n")
class GrowthTasksView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_growth_task, this)
    }

    /**
     * 设置任务内容
     */
    fun setTaskInfo(task: Task, isLast: Boolean) {
        findByIdCacheView<TextView>(R.id.growthTaskTitle).text = task.taskName
        findByIdCacheView<TextView>(R.id.growthTaskDesc).text = task.taskDesc

        findByIdCacheView<TextView>(R.id.growthTaskComplete).apply {
            // taskStatus 2 means done: the button shows 已完成 and has no click action, and the star
            // row is hidden. Any other status shows the stars, and the button then depends on
            // isVaild.
            if (task.taskStatus == 2) {
                setBackgroundResource(R.mipmap.bg_growth_task_done)
                setOnClickListener(null)
                text = "已完成"
                findByIdCacheView<StarGroupView>(R.id.growthTaskStarGroup).visibility = View.GONE
            } else {
                findByIdCacheView<StarGroupView>(R.id.growthTaskStarGroup).visibility = View.VISIBLE
                if (task.isVaild != 0) {
                    setBackgroundResource(R.mipmap.bg_growth_task_doing)
                    this@GrowthTasksView.findByIdCacheView<TextView>(R.id.growthTaskComplete).setOnClickListener {

                        //埋点增加 - 点击前往完成按钮
                        AnalyticsTracker.getInstance().track("doctorMember3PageTaskButtonClick_HY_Doc", "page_name", "我的星级诊室", "icon_name", task.taskName.toString())
                        // A missing or non-numeric jumpType becomes -1 and falls through to the
                        // URL checks. Only 5 shows jumpUrl as a toast instead of navigating.
                        val intJumpType = task.jumpType?.toIntOrNull() ?: -1
                        if (intJumpType == 5) {
                            ToastUtils.showToast(this@GrowthTasksView.context, task.jumpUrl ?: "")
                        } else if (task.jumpUrl?.contains("native://doctorLevel/faceVerify") == true) { //下发的URL是认证地址就直接调用认证即可
                            // The host context must be a BaseActivity or this cast throws. The
                            // callback given to openFaceId reports the task as finished for the
                            // current user.
                            val baseActivity = this@GrowthTasksView.context as BaseActivity
                            val viewModel = baseActivity.viewModels<GrowthTasksViewModel>().value

                            baseActivity.openFaceId {
                                viewModel.uploadTaskFinish(UserManager.getInstance().user.userId, task.taskId.toString()
                                        , task.taskType.toString())
                            }
                        } else if (task.jumpUrl?.contains("/work/massmessage") == true) {
                            Router.getInstance().navigate("/doctor2/module/patient/SendGroupMessageActivity", bundleOf("taskInfo" to task))
                        } else if (task.jumpUrl?.contains("native://work/mypatients") == true) {
                            Router.getInstance().navigate("/doctor2/MainActivityV2", bundleOf("mainTab" to "/main/patient"))
                        } else if (task.jumpUrl?.contains("work/liveshare") == true) { //任务跳转地址是直播分享的路由，则需要带到任务页面
                            Router.getInstance().navigate("/work/liveshare", bundleOf("projectId" to UrlUtils.getQueryParamOrUrl(task.jumpUrl, "id")
                                    , "title" to "直播分享"
                                    , "taskInfo" to task
                            ))
                        } else {
                            // Other URLs containing https open in WebActivityV2. All the rest, a
                            // null jumpUrl included, go to the router as they are.
                            if (task.jumpUrl?.contains("https") == true) {
                                WebActivityV2.start(this@GrowthTasksView.context, task.jumpUrl, true)
                            } else {
                                Router.getInstance().navigate(task.jumpUrl)
                            }
                        }
                    }
                    text = "去完成"
                } else {
                    setBackgroundResource(R.mipmap.bg_growth_task_done)
                    this@GrowthTasksView.findByIdCacheView<TextView>(R.id.growthTaskComplete).setOnClickListener(null)
                    text = "待激活"
                }
            }
        }

        // Progress shows only when totalCount is above zero. For example, currentNumber 3 of 5
        // gives "3/5", and a null currentNumber gives "0/5".
        if ((task.totalCount ?: 0) > 0) {
            findByIdCacheView<TextView>(R.id.growthTaskProcess).apply {
                visibility = View.VISIBLE
                text = "${task.currentNumber ?: 0}/${task.totalCount ?: 0}"
            }
        } else {
            findByIdCacheView<TextView>(R.id.growthTaskProcess).visibility = View.GONE
        }

        // A null activationStatus counts as 0, and StarGroupView clamps the value to 0..3.
        if (task.taskStatus != 2) {
            findByIdCacheView<StarGroupView>(R.id.growthTaskStarGroup).setStarCount(task.activationStatus ?: 0)
        }
    }

    // 缓存已查找过的子View
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * The id must exist in the layout: a null lookup is not cached, and the non-null cast to T
     * then fails.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findByIdCacheView(id: Int): T {
        return (viewCache[id]
                ?: findViewById<View>(id)?.also { viewCache[id] = it }) as T
    }
}
