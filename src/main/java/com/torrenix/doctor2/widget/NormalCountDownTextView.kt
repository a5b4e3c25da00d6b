/*
 * A TextView that counts down in seconds from count, showing a remaining-time label plus
 * plusContent once per second. When the timer finishes, it shows a fixed zero label and notifies
 * endListener. The timer is built on first access to countDownTimer and reads count only at that
 * moment, so count has to be set first. This view never starts the timer itself, and detaching
 * from the window cancels it.
 */
package com.torrenix.doctor2.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 *@Description 以秒为单位的倒计时
 */
class NormalCountDownTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Reused by formatRemaining on each tick; text receives a String copy of it.
     */
    var timeString: StringBuilder = StringBuilder()

    /**
     * Added after the time label on each tick, but not to the text shown when the timer finishes.
     */
    var plusContent: String = ""

    var count: Long = 10

    val countDownTimer: CountDownTimer by lazy {
        object : CountDownTimer(count * 1000, 1000) {
            override fun onFinish() {
                // The finish text is fixed and omits plusContent, unlike the tick text.
                text = "剩余0时0分0秒"

                finishCountdown()
            }

            override fun onTick(millisUntilFinished: Long) {
                text = formatRemaining(millisUntilFinished / 1000).toString() + plusContent
            }
        }
    }

    /**
     * Example: 86400 s gives 剩余1天00小时0秒 and 3661 s gives 剩余1小时1分1秒. Seconds always show;
     * minutes show only when above 0.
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
        }
        timeString.append((hms % 60).toString() + "秒")
        return timeString
    }

    /**
     * 取消计时并回调结束
     */
    fun finishCountdown() {
        // Runs from onFinish and from outside callers alike, so endListener is notified on a
        // natural finish and on an early stop.
        countDownTimer.cancel()
        endListener?.onEnd()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels without notifying endListener, so detaching stops the countdown without
        // reporting an end.
        countDownTimer.cancel()
    }

    @JvmField
    var endListener: OnEndListener? = null

    interface OnEndListener {
        fun onEnd()
    }
}
