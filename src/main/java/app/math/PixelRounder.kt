package app.math

/**
 * Rounds a pixel size half away from zero, e.g. 2.5f gives 3 and -2.5f gives -3.
 */
object PixelRounder {
    fun round(value: Float): Int = if (value >= 0) (value + 0.5f).toInt() else (value - 0.5f).toInt()
}
