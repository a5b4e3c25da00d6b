/*
 * Each extension sets one visibility state and returns the same view for chaining.
 */
package app.view.ext

import android.view.View

fun View.gone(): View = this.run {
    this.visibility = View.GONE
    this
}

fun View.invisible():View = this.run {
    this.visibility = View.INVISIBLE
    this
}
fun View.visible():View = this.run {
    this.visibility = View.VISIBLE
    this
}
