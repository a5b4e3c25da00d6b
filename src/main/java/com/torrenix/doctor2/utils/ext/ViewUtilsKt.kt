/*
 * Finds a View's lifecycle owner and builds a filled, stroked GradientDrawable with rounded
 * corners.
 */
package com.torrenix.doctor2.utils.ext

import android.graphics.drawable.GradientDrawable
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner

/**
 * If no owner is set on the view tree, the view's context is cast to AppCompatActivity, which
 * throws ClassCastException for any other context type.
 */
fun View.findLifecycleOwner() = findViewTreeLifecycleOwner() ?: this@findLifecycleOwner.context as AppCompatActivity

fun createRoundedDrawable(
    width: Int,
    height: Int,
    solidColor: Int,
    strokeColor: Int,
    strokeWidth: Int,
    radius: Float
): GradientDrawable? {
    val gradientDrawable = GradientDrawable()
    gradientDrawable.setColor(solidColor)
    gradientDrawable.setStroke(strokeWidth, strokeColor)
    gradientDrawable.cornerRadius = radius
    // setSize sets the intrinsic width and height the drawable reports, in pixels.
    gradientDrawable.setSize(width, height)
    return gradientDrawable
}
