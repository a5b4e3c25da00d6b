/*
 * Lists a page's components in a vertical RecyclerView and treats the listener's layoutInfo as the
 * source list that the adapter mirrors. bindView wires up the layout manager and adapter and
 * copies that list in. addItems appends nodes built from type strings and clearItems empties the
 * list, and each of them then refreshes the adapter. addChild links child nodes to this page.
 */
package com.torrenix.component.commonComponent.page

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gson.GsonHolder
import com.torrenix.component.base.BasePage
import com.torrenix.doctor.R
import layout.ComponentNode
import layout.PageInfo
import tree.TreeNode
import ui.recommend.RecommendAdapter

class SimplePage @JvmOverloads constructor(
    private val owner: LifecycleOwner,
    context: Context,
    pageInfo: PageInfo,
) :
    BasePage(context, R.layout.page_rv_simple, pageInfo) {

    private val mPageParser by lazy { GsonHolder() }

    private val adapter by lazy { RecommendAdapter(this) }

    override fun addChild(component: TreeNode) {
        // The parent is set before the child is stored, so the child already points at this page
        // once it is in the list.
        component.updateParent(this)
        getChildComponents().add(component)
    }

    /**
     * 入口：绑定内容区域
     */
    override fun bindView(parentView: ViewGroup, pageInfo: PageInfo) {
        val rv = getView(R.id.page_recycler) as RecyclerView
        rv.setLayoutManager(LinearLayoutManager(getContext2()))
        rv.setAdapter(adapter)
        updateData(pageInfo)
        getRecyclerView().setHasFixedSize(true)
    }

    override fun getRecyclerView(): RecyclerView {
        return getView(R.id.page_recycler) as RecyclerView
    }

    fun addItems(vararg type: String) {
        for (item in type) {
            // Each string becomes one node. For example, addItems("a", "b") appends two nodes and
            // then refreshes the adapter once with the whole list.
            val addNode = ComponentNode(item)
            this.getListener().layoutInfo.add(addNode)
        }
        adapter.setList(this.getListener().layoutInfo)
    }

    // BRVAH 的 data setter 为 internal
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    fun updateData(newInfo: PageInfo) {
        adapter.data = this.getListener().layoutInfo.toMutableList()
    }

    fun clearItems() {
        this.getListener().layoutInfo.clear()
        // The adapter gets a new empty list rather than the cleared source list.
        adapter.setList(mutableListOf())
    }

}
