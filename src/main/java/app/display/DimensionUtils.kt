/*
 * Converts dp and sp counts to pixels using the app context's display density. The Float results
 * are unrounded, while dpToPixels rounds through PixelRounder. DimensionUtils offers the same
 * conversions as static methods.
 */
package app.display

import app.math.PixelRounder
import com.torrenix.doctor.app.BaseApp

/**
 * With a density of 2.0, 8.dp gives 16.0f.
 */
val Int.dp: Float
    get() = BaseApp.getContext().resources.displayMetrics.density * this

val Int.sp: Float
    get() = BaseApp.getContext().resources.displayMetrics.scaledDensity * this

/**
 * 将 dp 转换成 px, 保留整数
 */
val Int.dpToPixels: Int
    get() = PixelRounder.round(BaseApp.getContext().resources.displayMetrics.density * this)

object DimensionUtils {
    @JvmStatic
    fun dpToPixels(value: Int): Int = value.dpToPixels

    @JvmStatic
    fun dp2px(value: Int): Int = value.dpToPixels

    @JvmStatic
    fun dp(value: Int): Float = value.dp

    @JvmStatic
    fun sp(value: Int): Float = value.sp
}
