/*
 * A TextView that counts down in seconds from count. It rewrites its text once per second with a
 * remaining-time label, then shows an ended label and notifies endListener. countDownTimer is
 * built on first access and reads count only then, so count has to be set before that access, and
 * later changes are ignored. Nothing in this view calls start(), so its owner has to start the
 * timer, and detaching the view from the window cancels it.
 */
package com.torrenix.doctor2.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 *@Description 以秒为单位的倒计时
 */
class ChatCountDownTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Reused by formatRemaining on every tick; text gets a String copy, so clearing the builder
     * later does not change the shown text.
     */
    var timeString: StringBuilder

    var count: Long = 10

    val countDownTimer: CountDownTimer by lazy {
        object : CountDownTimer(this.count * 1000, 1000) {
            override fun onFinish() {
                text = "已结束"
                finishCountdown()
            }

            override fun onTick(millisUntilFinished: Long) {
                text = formatRemaining(millisUntilFinished / 1000).toString()
            }
        }
    }

    init {
        timeString = StringBuilder()
    }

    /**
     * Minutes and seconds never appear together. For example, 3661 s gives 剩余1小时1分 with no
     * seconds, 59 s gives 剩余59秒, and 86400 s gives 剩余1天00小时0秒 because the zero hour is padded once
     * a day is present.
     */
    private fun formatRemaining(second: Long): StringBuilder {
        timeString.clear()
        timeString.append("剩余")
        val hms = second.toLong()
        val day = hms / (24 * 3600)
        if (day > 0) {
            timeString.append(day.toString() + "天")
        }
        //  取得小时
        val hour = hms % (24 * 3600) / 3600
        if (hour > 0) {
            timeString.append(hour.toString() + "小时")
        } else if (timeString.contains("天")) {
            timeString.append("00小时")
        }
        //  取得分钟
        val minute = hms % 3600 / 60
        if (minute > 0) {
            timeString.append(minute.toString() + "分")
        } else {
            timeString.append((hms % 60).toString() + "秒")
        }
        return timeString
    }

    /**
     * 取消计时并回调结束
     */
    fun finishCountdown() {
        // Runs both from onFinish and when called early, so endListener is notified in either
        // case.
        countDownTimer.cancel()
        endListener?.onEnd()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels without calling endListener, so detaching stops the countdown without reporting
        // an end.
        countDownTimer.cancel()
    }

    @JvmField
    var endListener: OnEndListener? = null

    interface OnEndListener {
        fun onEnd()
    }
}
