/*
 * Shows a list of strings as a grid in which each cell is its own component. applyStyle sets the
 * column count, adds spacing once and installs a new adapter, and applyData then hands the list to
 * that adapter. Every cell holder is built by ComponentFactory2 from getAdapter2().item, with a
 * blank component as the fallback, and is rendered and filled later on the cell's view queue.
 */
package com.torrenix.component.commonComponent.grid

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.DensityUtils2
import app.component.ComponentFactory2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torrenix.annotation.Component
import com.torrenix.component.base.BaseMVHComponent
import com.torrenix.component.base.BaseVHComponent
import com.torrenix.component.commonComponent.grid.style.GridCustomStyleV2
import com.torrenix.doctor.R
import layout.ComponentNode
import recycler.decoration.GridSpacingItemDecoration2

@Component(type = "girdTypeV2")
class GridComponentV2(override val context: Context, componentInfo: ComponentNode,parentView: ViewGroup?) :
    BaseMVHComponent<List<String>, GridCustomStyleV2>
        (context, R.layout.component_gird_layout, componentInfo,parentView) {
    /**
     * 页面数据赋值
     */
    override fun applyData(data: List<String>) {
        super.applyData(data)
        val b = getView<RecyclerView>(R.id.rv_entry)
        // The as? cast gives null until applyStyle has installed the adapter, and then the list is
        // not set.
        val mAdapter = b.adapter as? BaseQuickAdapter<String, *>
        mAdapter?.setNewInstance(data.toMutableList())
    }

    /**
     * 修改样式
     */
    override fun applyStyle(style: GridCustomStyleV2) {
        super.applyStyle(style)
        val b = getView<RecyclerView>(R.id.rv_entry)
        // For example, a lineCount of 3 gives three cells per row; the layout manager is replaced
        // on every call.
        b.layoutManager = GridLayoutManager(context, style.lineCount)

        // 没有装饰时才添加 防止累加
        if (b.itemDecorationCount == 0) {
            // The 5dp and 2dp gaps are converted to pixels for the device density.
            b.addItemDecoration(
                GridSpacingItemDecoration2(
                    style.lineCount, DensityUtils2.dpToPx(5f, context), DensityUtils2.dpToPx(
                        2f, context
                    ), false
                )
            )
        }

        // Each style apply replaces the adapter with an empty one, so the grid stays empty until
        // applyData runs again.
        b.adapter=object : BaseQuickAdapter<String?, BaseVHComponent>(R.layout.component_blank_layout){
            override fun convert(holder: BaseVHComponent, item: String?) {
                // The render and setData calls are posted, so they run after the current pass,
                // with the component as render context and then the item.
                holder.view.post {
                    holder.render(this@GridComponentV2)
                    holder.setData(item)
                }
            }

            override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseVHComponent {
                 // The holder comes from getAdapter2().item and not from viewType, so every cell
                 // uses the same kind of component.
                 val component =    getAdapter2().item?.let {
                        ComponentFactory2.createComponent(context,it,b)
                    }

                // When that item is null, or the factory returns null, a blank-layout holder is
                // used, with the RecyclerView as its parent view.
                return   component?:BaseVHComponent(context,R.layout.component_blank_layout,getAdapter2(),parentView = b)
            }

        }
    }
}
