package com.torrenix.doctor2.module.moments

import android.content.Context
import androidx.annotation.LayoutRes
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * Scrolling channel tabs of the moments page. [layoutRes] names the frame layout; the navigator
 * builds that frame (scroll view, indicator, title row) itself.
 */
class CustomNavigator(context: Context, @LayoutRes val layoutRes: Int) : CommonNavigator(context)
