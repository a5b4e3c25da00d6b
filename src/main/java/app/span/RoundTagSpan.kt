/*
 * Replaces a text range with a rounded label. getSize reserves its width, and draw paints the
 * rectangle and the text into that space. Both use tagPaint, a copy of the line's paint, so the
 * line's own paint is untouched. Padding is half the text size.
 */
package app.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import androidx.core.content.ContextCompat

/**
 * Draws [text] in place of the spanned characters, as a tag: a rounded rectangle filled with
 * [bgColorRes], text in [textColorRes] at [textSize] px, corner radius [radius] px.
 */
class RoundTagSpan(
    context: Context,
    bgColorRes: Int,
    private val text: String,
    private val textSize: Float,
    textColorRes: Int,
    private val radius: Float
) : ReplacementSpan() {
    private val bgColor = ContextCompat.getColor(context, bgColorRes)
    private val textColor = ContextCompat.getColor(context, textColorRes)
    private val padding = textSize / 2

    private fun tagPaint(paint: Paint) = Paint(paint).apply { textSize = this@RoundTagSpan.textSize }

    /**
     * Reserves three paddings while draw fills two, leaving a gap after the tag. With text size
     * 12, padding is 6, so a 40 px label reserves 58 and fills 52. fm is left as is.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        (tagPaint(paint).measureText(this.text) + padding * 3).toInt()

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val p = tagPaint(paint)
        val fm = p.fontMetrics
        val width = p.measureText(this.text) + padding * 2
        // The vertical middle of the surrounding text, from the line's paint; ascent is negative.
        val center = y + (paint.fontMetrics.ascent + paint.fontMetrics.descent) / 2
        val half = (fm.descent - fm.ascent) / 2 + padding / 4
        p.color = bgColor
        canvas.drawRoundRect(RectF(x, center - half, x + width, center + half), radius, radius, p)
        p.color = textColor
        // The baseline is shifted so that the tag's own glyphs are centred on center.
        canvas.drawText(this.text, x + padding, center - (fm.ascent + fm.descent) / 2, p)
    }
}
