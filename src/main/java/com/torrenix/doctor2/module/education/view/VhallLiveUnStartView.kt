/*
 * Shows a live meeting's panel before it starts: a reserve button plus either a per-second
 * countdown, a preparing notice or an ended notice, chosen by the meeting's status. The host must
 * be a VhallDetailActivity, because the view casts its context to that type to reach
 * DiseaseMeetingViewModel and to observe the enrollment result. setMeetInfo supplies the meeting
 * and picks the state. A reserve tap either opens the live dialog or asks the view model to
 * enroll, and the observer set up after construction handles the outcome. Child views are looked
 * up once and cached by id.
 */
package com.torrenix.doctor2.module.education.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope

import app.tracking.DateUtils
import app.common.ToastUtils
import app.view.ext.gone
import app.view.ext.visible

import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UniSdkHelper
import com.torrenix.doctor.net.api.ext.quickObserver
import com.torrenix.doctor2.module.education.vm.DiseaseMeetingViewModel
import com.torrenix.doctor2.utils.DialogUtils2
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.doctor2.utils.setDebounceClick
import com.ruffian.library.widget.RTextView

import io.agora.education.classroom.VhallDetailActivity
import io.agora.education.service.bean.response.GetMeetingDetailResponse

import json.JsonObjectBuilder

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

import analytics.AnalyticsTracker

class VhallLiveUnStartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the running countdown coroutine. Each setMeetInfo call cancels it first, so only one
     * ticker writes to the countdown text.
     */
    private var countDownJob: Job? = null
    init {
        View.inflate(context, R.layout.view_vhall_live_unstart_layout, this)
        // Property initializers declared below this block, such as viewCache, have not run when
        // init executes. Posting defers the click and observer setup until construction has
        // finished.
        post {
            setupReserveClick(context)
        }
    }
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Fetched from the host activity on first use; the cast throws if the view sits in any other
     * activity.
     */
    private val meetingViewModel by lazy {
        BizViewModel.of(context as VhallDetailActivity, DiseaseMeetingViewModel::class.java)
    }

    /**
     * Holds the last non-null meeting given to setMeetInfo. Reserve taps are ignored while it is
     * null.
     */
    private var meetInfo: GetMeetingDetailResponse.DataBean? = null

    // Set once a reservation made from this view succeeds.
    private var enrolledHere = false

    private fun setupReserveClick(context: Context) {
        (findCachedView(R.id.meetingReserve) as RTextView).setDebounceClick(500) {
            onReserveClick(context, it)
        }

        initObserver()

    }


    /**
     * Observes the result of applyLiveMeeting. A loading indicator is shown when the request
     * starts and hidden in onFinally, whether the request succeeded or failed.
     */
    private fun initObserver() {
        val activity = context as VhallDetailActivity
        activity.quickObserver(
            meetingViewModel.enrollmentMeetingLiveData,
        ) {
            onStart {
                activity.showLoading("")
            }
            // On success the button switches to the view-details label and enrolledHere is set.
            // Later taps then open the live dialog even though meetInfo.isEnrollment is still
            // false. A refreshLiveList event also tells the other side that the list has changed.
            onSuccess {
                (findCachedView(R.id.meetingReserve) as RTextView).text = "查看详情"
                enrolledHere = true
                val params = JsonObjectBuilder()
                params.addString("msg", "native message")
                UniSdkHelper.torriLio!!.sendTorriLioEvent("refreshLiveList", params)
                DialogUtils2.showLiveDialog(context, meetInfo?.webinarId ?: 0)
            }
            onException {
                ToastUtils.showToast(context, it.message)
            }
            onFinally {
                activity.hideLoading()
            }
        }
    }

    private fun onReserveClick(context: Context, view: View) {
        if (meetInfo == null) {
            return
        }

        // Counts as enrolled if the server data says so or a request from this view succeeded. The
        // dialog gets the webinar id, or 0 when it is absent.
        if (meetInfo!!.isEnrollment || enrolledHere) {
            DialogUtils2.showLiveDialog(context, meetInfo?.webinarId ?: 0)
        } else {
            // The result arrives through the observer in initObserver, not here. The tap is also
            // reported to analytics with the center, label and meeting names.
            meetingViewModel.applyLiveMeeting(meetInfo?.id.toString(),meetInfo?.applicantType ?: 0)

           AnalyticsTracker.getInstance().trackEvent("specialistCenter_liveDetail_appointmentClick_HY_Doc",
                "center_name", meetInfo?.centerName,"lableName",meetInfo?.labelName,"liveName",meetInfo?.name)
        }

    }


    /**
     * Only successful lookups are cached. A missing id returns null and is searched again on the
     * next call.
     */
    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

    /**
     * Runs when the status-0 countdown reaches zero. If the reservation end time has already
     * passed, it runs immediately.
     */
    var onCountDownFinish: () -> Unit = {}
    /**
     * Shows a white preparing notice in place of the countdown and hides its title. The button
     * label here depends only on meetInfo.isEnrollment.
     */
    fun showPreparing(){
        this.visibility = View.VISIBLE
        (findCachedView(R.id.livingCountDown) as TextView).text = "会议准备中"
        (findCachedView(R.id.livingCountDownTitle) as TextView).gone()
        (findCachedView(R.id.livingCountDown) as TextView).setTextColor(Color.WHITE)
        if (meetInfo != null && meetInfo!!.isEnrollment) {
            (findCachedView(R.id.meetingReserve) as RTextView).text = "查看详情"
        }else{
            (findCachedView(R.id.meetingReserve) as RTextView).text = "立即预约"
        }

        (findCachedView(R.id.meetingReserve) as RTextView).visible()
    }
    /**
     * A null argument is ignored and the current state is kept. Each call resets enrolledHere,
     * cancels any countdown and then lays out the view by meetingStatus. A status other than 0, 1
     * or 2 only makes the countdown group visible.
     */
    fun setMeetInfo(meetInfo: GetMeetingDetailResponse.DataBean?) {
        if (meetInfo == null) {
            return
        }
        this.meetInfo = meetInfo
        enrolledHere = false
        (findCachedView(R.id.livingCountDownGroup) as LinearLayout).visibility = View.VISIBLE
        countDownJob?.cancel()
        when (meetInfo.meetingStatus) {
            0 -> {
                this.meetInfo = meetInfo
                if (meetInfo.isEnrollment) {
                    (findCachedView(R.id.meetingReserve) as RTextView).text = "已预约"
                }else{
                    (findCachedView(R.id.meetingReserve) as RTextView).text = "立即预约"
                }

                (findCachedView(R.id.meetingReserve) as RTextView).visible()
                (findCachedView(R.id.livingCountDownTitle) as TextView).visible()

                // Gives the milliseconds left until reserveFinishTime. If this is zero or
                // negative, the loop is skipped and onCountDownFinish runs at once.
                var time = DateUtils.parseDate(meetInfo.reserveFinishTime).time
                var current: Long
                current = time - DateUtils.now()

                countDownJob?.cancel()
                // Ticks once per second until the reservation end time is reached
                countDownJob = meetingViewModel.viewModelScope.launchUI() {
                    // Splits the remaining time into units. For example, 90061000 ms gives dDay 1,
                    // dHour 25-24=1, dMin 1501-1440-60=1 and dSecond 90061-86400-3600-60=1, which
                    // renders as 1天01时01分01秒.
                    while (current > 0) {
                        val dDay = current / (1000 * 3600 * 24L)
                        val dHour = current / (3600 * 1000L) - dDay * 24L
                        val dMin = current / (60 * 1000L) - dDay * 24 * 60L - dHour * 60L
                        val dSecond = current / 1000 - dDay * 24 * 60 * 60 - dHour * 60 * 60 - dMin * 60L

                        val timeView = (findCachedView(R.id.livingCountDown) as TextView)
                        val spannable = SpannableStringBuilder()

                        // The day part appears only when at least one full day remains. Hours,
                        // minutes and seconds are always shown, each padded to two digits.
                        if (dDay > 0) {
                            var span = ForegroundColorSpan(
                                ContextCompat.getColor(
                                    context,
                                    R.color.color_FE6057
                                )
                            )

                            var startIndex = spannable.length
                            spannable.append(dDay.toString())
                            // Only the number is colored; the unit character is appended after the
                            // span's end.
                            spannable.setSpan(span, startIndex, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            spannable.append("天")
                        }

                        // Each range gets a new span object. Calling setSpan again with the same
                        // object moves its range instead of adding a second one.
                        var span = ForegroundColorSpan(
                            ContextCompat.getColor(
                                context,
                                R.color.color_FE6057
                            )
                        )

                        var startIndex = spannable.length
                        spannable.append("${if(dHour >= 10){dHour.toString()}else{"0$dHour"}}")
                        spannable.setSpan(span, startIndex, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        spannable.append("时")

                        span = ForegroundColorSpan(
                            ContextCompat.getColor(
                                context,
                                R.color.color_FE6057
                            )
                        )

                         startIndex = spannable.length
                        spannable.append("${if(dMin >= 10){dMin.toString()}else{"0$dMin"}}")
                        spannable.setSpan(span, startIndex, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        spannable.append("分")


                        span = ForegroundColorSpan(
                            ContextCompat.getColor(
                                context,
                                R.color.color_FE6057
                            )
                        )

                        startIndex = spannable.length
                        spannable.append("${if(dSecond >= 10){dSecond.toString()}else{"0$dSecond"}}")
                        spannable.setSpan(span, startIndex, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        spannable.append("秒")

                        // Sets an immutable copy of the builder as the view's text on each tick.
                        timeView.text = SpannedString(spannable)

                        // Time left drops by a fixed second per tick; the clock is not read again
                        // inside the loop.
                        current -= 1000
                        delay(1000)
                    }

                   onCountDownFinish()
                }
            }
            // Shows the reserve button and hides the countdown title. Whatever text the countdown
            // view held before is left unchanged.
            1 -> {
                this.meetInfo = meetInfo
                if (meetInfo.isEnrollment) {
                    (findCachedView(R.id.meetingReserve) as RTextView).text = "查看详情"
                }else{
                    (findCachedView(R.id.meetingReserve) as RTextView).text = "立即预约"
                }
                (findCachedView(R.id.meetingReserve) as RTextView).visible()
                (findCachedView(R.id.livingCountDownTitle) as TextView).gone()
            }
            // Marks the meeting as ended: the countdown text becomes a white notice, and both the
            // title and the reserve button are hidden.
            2 -> {
                (findCachedView(R.id.livingCountDown) as TextView).text = "直播已结束"
                (findCachedView(R.id.livingCountDown) as TextView).setTextColor(Color.WHITE)
                (findCachedView(R.id.livingCountDownTitle) as TextView).gone()
                (findCachedView(R.id.meetingReserve) as RTextView).gone()
            }
        }
    }

}
