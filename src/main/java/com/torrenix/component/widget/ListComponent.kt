package com.torrenix.component.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torrenix.component.base.BaseVHComponent
import com.torrenix.doctor.R
import layout.ComponentNode
import tree.TreeNode

/**
 * Deprecated component that turns its view into a vertical RecyclerView. render runs the base
 * render and sets a LinearLayoutManager. If the adapter has no item node, it stops there.
 * Otherwise it binds a BaseQuickAdapter over a fixed five-entry list. Each view holder is a
 * BaseVHComponent built from that item node with the item_recommend layout.
 */
@Deprecated(message = "已废弃")
class ListComponent protected constructor(context: Context, componentInfo: ComponentNode, view: View) : BaseVHComponent(context, 0, componentInfo, null, view) {

    private var context11: Context = context
    override fun getContext2(): Context {
        return context11
    }

    override fun render(parent: TreeNode) {
        super.render(parent)
        (view as RecyclerView).layoutManager = LinearLayoutManager(getContext2())

        // Without an item node the list keeps its layout manager but gets no adapter, so it shows
        // nothing.
        if (getAdapter2().item == null) {
            return
        }

        val list = arrayListOf<Int>().apply {
            add(0)
            add(1)
            add(2)
            add(1)
            add(3)
        }

        val adapter = object : BaseQuickAdapter<Int, BaseVHComponent>(R.layout.item_recommend, list) {

            override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseVHComponent {
                // Each holder is parented to this component's RecyclerView and reuses the same
                // item node for every row.
                return BaseVHComponent(context, R.layout.item_recommend, getAdapter2().item!!, this@ListComponent.view as ViewGroup)
            }

            override fun convert(holder: BaseVHComponent, item: Int) {
            }

        }

        (view as RecyclerView).adapter = adapter
    }


}
