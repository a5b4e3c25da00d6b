package com.torrenix.component.widget

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torrenix.component.base.BaseVHComponent
import com.torrenix.doctor.R
import tree.TreeNode

@Deprecated(message = "已废弃")
class ListComponent protected constructor() : BaseVHComponent(null, 0, null, null, null) {

    private lateinit var context11: Context
    override fun getContext2(): Context {
        return context11
    }

    override fun render(parent: TreeNode) {
        super.render(parent)
        (getView2() as RecyclerView).layoutManager = LinearLayoutManager(getContext2())

        if (getAdapter2().getItem() == null) {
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
                return BaseVHComponent(context, R.layout.item_recommend, getAdapter2().getItem()!!, this@ListComponent.getView2() as ViewGroup)
            }

            override fun convert(holder: BaseVHComponent, item: Int?) {
            }

        }

        (getView2() as RecyclerView).adapter = adapter
    }


}
