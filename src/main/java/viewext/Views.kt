/*
 * Visibility setters that do nothing when given a null view.
 */
package viewext

import android.view.View

fun gone(view: View?) {
    view?.visibility = View.GONE
}

fun visible(view: View?) {
    view?.visibility = View.VISIBLE
}
