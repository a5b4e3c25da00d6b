/*
 * Shows a page's component nodes in a vertical RecyclerView inside a refresh layout whose
 * load-more is turned off. Construction only configures the inflated layout. bindView then
 * attaches the view to its parent, installs the layout manager and adapter, and loads the page's
 * nodes. updateData can be called again later to replace the list being shown.
 */
package com.torrenix.component.commonComponent.page

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gson.GsonHolder
import com.torrenix.component.base.BasePage
import com.torrenix.doctor.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import layout.ComponentNode
import layout.PageInfo
import ui.recommend.RecommendAdapter

class PullAndRefreshViewHolderPage(context: Context, pageInfo: PageInfo) :
    BasePage(context, R.layout.page_rv_list, pageInfo) {

    private val mPageParser by lazy { GsonHolder() }

    private val adapter by lazy { RecommendAdapter(this) }

    private val mRecyclerView by lazy {
        getView(R.id.page_recycler) as RecyclerView
    }

    init {
        this.view.findViewById<SmartRefreshLayout>(R.id.page_smart)
            .setEnableLoadMore(false)
        this.view.findViewById<RecyclerView>(R.id.page_recycler)
            .setHasFixedSize(true)

    }

    /**
     * 入口：绑定内容区域
     */
    override fun bindView(parentView: ViewGroup, pageInfo: PageInfo) {
        // Any exception is printed and swallowed, so a failing step leaves the page attached but
        // only partly set up.
        try {
            parentView.addView(
                view,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            getRecyclerView().apply {
                layoutManager = LinearLayoutManager(getContext2())
                setAdapter(this@PullAndRefreshViewHolderPage.adapter)
            }

            updateData(pageInfo)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getRecyclerView(): RecyclerView {
        return mRecyclerView
    }

    // BRVAH 的 data setter 为 internal
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    fun updateData(newInfo: PageInfo) {
        // toMutableList builds a new list, so later changes to the page info's own list do not
        // reach the adapter's data.
        val nodeList: MutableList<ComponentNode> = newInfo.layoutInfo.toMutableList()
        adapter.data = nodeList
    }

}
