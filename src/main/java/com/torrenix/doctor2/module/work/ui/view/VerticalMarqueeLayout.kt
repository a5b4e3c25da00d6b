package com.torrenix.doctor2.module.work.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ViewFlipper

/**
 * Shows its views one at a time, each scrolling up out of sight as the next comes in from below.
 * A single view just stays.
 */
class VerticalMarqueeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewFlipper(context, attrs) {

    init {
        inAnimation = slide(1f, 0f)
        outAnimation = slide(0f, -1f)
    }

    private fun slide(fromY: Float, toY: Float) = TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY
    ).apply { duration = 500 }

    /** Replaces the views and flips to the next one every [interval] ms. */
    fun startMarquee(views: List<View?>, interval: Long) {
        stopFlipping()
        removeAllViews()
        views.filterNotNull().forEach { addView(it) }
        flipInterval = interval.toInt()
        startMarquee()
    }

    /** Resumes flipping the current views. */
    fun startMarquee() {
        if (childCount > 1) startFlipping()
    }

    fun stopMarquee() = stopFlipping()

    /** Stops flipping and drops the running animations. */
    fun releaseMarquee() {
        stopFlipping()
        inAnimation?.cancel()
        outAnimation?.cancel()
        clearAnimation()
    }
}
