/*
 * Runs a per-second countdown toward a deadline and publishes each tick through LiveData.
 * applyData picks the deadline from the bound model and the logged-in doctor, then starts a timer
 * on the view's lifecycle scope and keeps the returned LiveData. observeCountDown attaches to that
 * LiveData, so it must come after applyData. The companion functions run the same loop, one
 * returning the LiveData and one the Job.
 */
package com.torrenix.doctor2.module.work.ui.consultation.componet

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.torrenix.annotation.Component
import com.torrenix.component.base.BaseMVHComponent
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.module.work.ui.ConsultationDescribeActivity
import app.tracking.DateUtils
import app.model.clinic.CountDownComponentModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import layout.BoxStyle
import layout.ComponentNode
import tree.TreeNode

/**
 * 倒计时卡片组件
 */
@Component(type = "countDown")
class CountDownComponent(context: Context, componentInfo: ComponentNode, parentView: ViewGroup?) :
    BaseMVHComponent<CountDownComponentModel, BoxStyle>(
        context,
        R.layout.component_count_down,
        componentInfo,
        parentView
    ) {

    /**
     * Null until the first applyData, which replaces it with a fresh LiveData each time; observers
     * attached earlier stay on the previous instance.
     */
    var countDownData: MutableLiveData<CountDownModel>? = null
        private set

    init {
        //可以复用
        setIsRecyclable(true)
    }

    override fun applyData(data: CountDownComponentModel) {
        // 根据当前登录用户筛选成员
        val user = UserManager.getInstance().doctorInfo
        val currentUserId = user.doctorId
        // Ids are compared as strings, so a numeric memberAccountId 1024 matches a doctorId of
        // "1024".
        val members = data.members?.filter { it.memberAccountId.toString() == currentUserId.toString() }
        // 根据状态和当前用户信息确定截止时间
        val deadline = when {
            // Only status 4 with a matching member uses that member's acceptedDeadline; an empty
            // deadline or any other status yields 0, which makes the timer finish at once.
            data.status == 4 && members.isNullOrEmpty() != true ->
                members?.getOrNull(0)?.acceptedDeadline?.takeIf { it.isNotEmpty() }?.let { DateUtils.parseDate(it).time } ?: 0L
            else -> 0L
        }
        // When the view tree has no lifecycle owner, no coroutine starts and the LiveData stays
        // without a value.
        countDownData = startCountDownTimer(view.findViewTreeLifecycleOwner(), deadline)
    }

    override fun render(parent: TreeNode) {
        super.render(parent)
    }

    fun observeCountDown(consultationDescribeActivity: ConsultationDescribeActivity, observer: Observer<CountDownModel>) {
        countDownData?.observe(consultationDescribeActivity, observer)
    }

    companion object {
        /**
         * 开始倒计时
         * @param lifecycleOwner 生命周期所有者
         * @param sysTime 截止时间（毫秒）
         * @param countDownLiveData 可选的LiveData参数，如果提供则使用该LiveData，否则创建新的
         * @return 返回LiveData对象
         */
        @JvmStatic
        fun startCountDownTimer(lifecycleOwner: LifecycleOwner?, sysTime: Long, countDownLiveData: MutableLiveData<CountDownModel> = MutableLiveData()): MutableLiveData<CountDownModel> {
            lifecycleOwner?.lifecycleScope?.launch {
                // Remaining whole seconds, truncated: a deadline 125,500 ms ahead gives 125, so
                // values 125 down to 1 are emitted a second apart.
                var deadline = (sysTime - System.currentTimeMillis())/1000
                while (deadline > 0) {
                    countDownLiveData.value =
                        CountDownModel(DateUtils.formatSecondsTime(deadline), sysTime, false)
                    deadline--
                    delay(1000)
                }
                // Final emission carries 0 seconds, time 0 and true as its third argument; if the
                // owner's lifecycle ends first, the scope is cancelled during delay and this is
                // never reached.
                countDownLiveData.value = CountDownModel(DateUtils.formatSecondsTime(0), 0, true)
            }
            return countDownLiveData
        }


        /**
         * 开始倒计时
         * @param lifecycleOwner 生命周期所有者
         * @param sysTime 截止时间（毫秒）
         * @param countDownLiveData 接收倒计时数据的LiveData
         * @return 返回倒计时任务，lifecycleOwner为空时返回null
         */
        @JvmStatic
        fun startCountDownTimerJob(lifecycleOwner: LifecycleOwner?, sysTime: Long, countDownLiveData: MutableLiveData<CountDownModel>): Job? {
            // Same loop as startCountDownTimer but formatted with formatSeconds; the Job is
            // returned so a caller can cancel the countdown, and it is null when lifecycleOwner is
            // null.
            return lifecycleOwner?.lifecycleScope?.launch {
                var deadline = (sysTime - System.currentTimeMillis())/1000
                while (deadline > 0) {
                    countDownLiveData.value =
                        CountDownModel(DateUtils.formatSeconds(deadline), sysTime, false)
                    deadline--
                    delay(1000)
                }
                countDownLiveData.value = CountDownModel(DateUtils.formatSeconds(0), 0, true)
            }
        }
    }
}
