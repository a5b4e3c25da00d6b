/*
 * Gives a RecyclerView a vertical LinearLayoutManager and the given adapter, then returns the same
 * view for chaining.
 */
package app.view.ext

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.bindLinearAdapter(baseQuickAdapter: RecyclerView.Adapter<*>): RecyclerView {

    this.layoutManager = LinearLayoutManager(context)
    this.adapter = baseQuickAdapter

    return this
}
