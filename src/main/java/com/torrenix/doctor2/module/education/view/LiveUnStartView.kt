/*
 * Shows the not-yet-started state of a live meeting inside LargeClassActivity2. setMeetInfo
 * chooses a display by meetingStatus: 1 shows the reserve button, 2 stops any countdown, and 0
 * shows the reserve button and runs a once-per-second countdown to reserveFinishTime, then calls
 * onCountDownFinish. The reserve button asks the shared DiseaseMeetingViewModel to enroll and logs
 * an analytics event. The observer on enrollmentMeetingLiveData then marks the button as reserved
 * and sends a refreshLiveList event. meetInfo and countDownJob carry state between calls, and the
 * host context must be a LargeClassActivity2 because both the view model lookup and the observer
 * cast to it.
 */
package com.torrenix.doctor2.module.education.view

import analytics.AnalyticsTracker
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.lifecycle.viewModelScope
import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UniSdkHelper
import com.torrenix.doctor.net.api.ext.quickObserver
import com.torrenix.doctor2.module.education.vm.DiseaseMeetingViewModel
import com.torrenix.doctor2.utils.setDebounceClick
import com.torrenix.doctor2.utils.ext.launchUI
import app.tracking.DateUtils
import app.common.ToastUtils
import io.agora.education.classroom.LargeClassActivity2
import io.agora.education.service.bean.response.GetMeetingDetailResponse
import json.JsonObjectBuilder
import kotlinx.android.synthetic.main.view_live_unstart_layout.view.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import viewext.gone
import viewext.visible

/**
 * 未开始的直播内容布局
 */
class LiveUnStartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.view_live_unstart_layout, this)
        // Deferred with post, so the click handler and the LiveData observer are registered once,
        // when the posted action runs on the main thread.
        post {
            setupReserveClick()
        }
    }

    /**
     * Holds the last non-null info given to setMeetInfo; the click handler ignores taps while this
     * is still null.
     */
    private var meetInfo: GetMeetingDetailResponse.DataBean? = null
    /**
     * Cancelled before a new countdown starts and on status 1 or 2, so a new call with status 0, 1
     * or 2 stops the previous ticking.
     */
    private var countDownJob: Job? = null

    /**
     * Also runs at once when reserveFinishTime has already passed, because the loop body never
     * executes; it does not run if the job is cancelled during delay.
     */
    var onCountDownFinish: () -> Unit = {}

    /**
     * The cast throws ClassCastException if the view sits in any other context; the countdown runs
     * in this model's viewModelScope.
     */
    private val meetingViewModel by lazy {
        BizViewModel.of(context as LargeClassActivity2, DiseaseMeetingViewModel::class.java)
    }

    /**
     * 显示会议准备信息
     */
    fun showPreparingState() {
        this.visibility = View.VISIBLE
        livingCountDown.text = "会议准备中"
        gone(livingCountDownTitle)
        livingCountDown.setTextColor(Color.WHITE)
        gone(meetingReserve)
    }

    /**
     * 配置会议信息
     */
    fun setMeetInfo(info: GetMeetingDetailResponse.DataBean?) {
        // Null input returns early and leaves the previous info and display untouched.
        this.meetInfo = info ?: return
        livingCountDownGroup.visibility = View.VISIBLE

        // Status values other than 0, 1 and 2 only make the countdown group visible.
        when (info.meetingStatus) {
            1 -> {
                countDownJob?.cancel()
                this.meetInfo = info
                when (info.isEnrollment) {
                    true -> meetingReserve.text = "已预约"
                    false -> meetingReserve.text = "立即预约"
                }
                visible(meetingReserve)
                gone(livingCountDownTitle)
            }

            2 -> {
                countDownJob?.cancel()
                // When a replay is shown after the meeting ends, the countdown text is left as it
                // was.
                if (!info.isShowReplayWhenFinish) {
                    this.livingCountDown.text = "直播已结束"
                    this.livingCountDown.setTextColor(Color.WHITE)
                }
                gone(livingCountDownTitle)
                gone(meetingReserve)
            }

            0 -> {
                this.meetInfo = info
                when (info.isEnrollment) {
                    true -> meetingReserve.text = "已预约"
                    false -> meetingReserve.text = "立即预约"
                }
                visible(meetingReserve)
                val from = DateUtils.parseDate(info.reserveFinishTime).time

                // Milliseconds left; for example, 90,061,000 gives 1 day, 1 hour, 1 minute and 1
                // second, which displays as 1天01时01分01秒.
                var auto = from - DateUtils.currentTime()
                countDownJob?.cancel()
                countDownJob = meetingViewModel.viewModelScope.launchUI {
                    while (auto > 0) {
                        val days = auto / (1000 * 60 * 60 * 24)
                        val hours = auto / (1000 * 60 * 60) - (days * 24)
                        val minutes = auto / (1000 * 60) - (days * 24 * 60) - (hours * 60)
                        val seconds = auto / 1000 - (days * 24 * 60 * 60) - (hours * 60 * 60) - (minutes * 60)

                        // The day part appears only when it is above zero; hours, minutes and
                        // seconds are always padded to two digits.
                        livingCountDown.text = buildSpannedString {
                            if (days > 0) {
                                color(ContextCompat.getColor(context, R.color.color_FE6057)) {
                                    append(days.toString())
                                }
                                append("天")
                            }
                            color(ContextCompat.getColor(context, R.color.color_FE6057)) {
                                append(if (hours >= 10) hours.toString() else "0$hours")
                            }
                            append("时")

                            color(ContextCompat.getColor(context, R.color.color_FE6057)) {
                                append(if (minutes >= 10) minutes.toString() else "0$minutes")
                            }
                            append("分")

                            color(ContextCompat.getColor(context, R.color.color_FE6057)) {
                                append(if (seconds >= 10) seconds.toString() else "0$seconds")
                            }
                            append("秒")
                        }
                        // Subtracts a fixed second instead of rereading the clock, so time spent
                        // drawing or waiting in delay is not corrected.
                        auto -= 1000
                        delay(1000)
                    }
                    onCountDownFinish()
                }
            }
        }
    }

    /**
     * 设置预约按钮点击事件
     */
    private fun setupReserveClick() {
        meetingReserve.setDebounceClick(500) {
            if (meetInfo == null) {
                return@setDebounceClick
            }
            // A null id becomes the text "null" through toString, and a missing applicantType is
            // sent as 0.
            meetingViewModel.applyLiveMeeting(
                meetInfo?.id.toString(),
                meetInfo?.applicantType ?: 0
            )

            // Logged on every accepted tap, before the enrollment result is known.
            AnalyticsTracker.getInstance().trackEvent("specialistCenter_liveDetail_appointmentClick_HY_Doc",
                "center_name",
                meetInfo?.centerName,
                "lableName",
                meetInfo?.labelName,
                "liveName",
                meetInfo?.name
            )
        }
        // Runs inside the posted setup, so the observer is registered once.
        observeMeetingState()
    }

    /**
     * 观察会议预约状态
     */
    private fun observeMeetingState() {
        // The host activity supplies the lifecycle for observing and the loading dialog.
        val tag = this@LiveUnStartView.context as LargeClassActivity2
        tag.quickObserver(
            meetingViewModel.enrollmentMeetingLiveData
        ) {
            onStart { tag.showLoading("") }
            onSuccess {
                // 禁用预约按钮
                meetingReserve.setOnClickListener(null)
                // 更新预约按钮为已预约
                meetingReserve.setText("已预约")
                // 发送更新成功的消息给hbuilder
                val jsonOptions = JsonObjectBuilder().apply {
                    addString("msg", "native message")
                }
                // Throws if no TorriLio instance is available.
                UniSdkHelper.torriLio!!.sendTorriLioEvent("refreshLiveList", jsonOptions)
            }
            // On failure the exception message is shown as a toast and the button text stays
            // unchanged.
            onException {
                ToastUtils.showToast(context, it.message)
            }
            // The loading dialog is hidden after both success and failure.
            onFinally {
                tag.hideLoading()
            }
        }
    }

}
