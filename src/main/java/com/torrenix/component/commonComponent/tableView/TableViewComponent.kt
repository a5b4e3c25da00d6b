/*
 * Shows the component's child nodes as a vertical RecyclerView list, one child component per row,
 * built through ComponentFactory2. Applying the style sets the layout manager, optional divider
 * decorations and an optional header placed above the list, then hands the children to a
 * BaseQuickAdapter. Each row's holder is created from that position's node and registered as a
 * child of this component.
 */
package com.torrenix.component.commonComponent.tableView

import android.content.Context
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torrenix.annotation.Component
import com.torrenix.basics.view.widget.ListDividerDecoration
import com.torrenix.component.base.BaseMVHComponent
import com.torrenix.component.base.BaseVHComponent
import com.torrenix.component.commonComponent.tableView.style.TableViewCustomStyle
import com.torrenix.doctor.R
import app.component.ComponentFactory2
import layout.ComponentNode

@Component(type = "tableView")
class TableViewComponent(
    override val context: Context, componentInfo: ComponentNode, parentView: ViewGroup?
) : BaseMVHComponent<List<ComponentNode>, TableViewCustomStyle>(context, R.layout.component_tableview_layout, componentInfo, parentView) {

    override fun applyStyle(style: TableViewCustomStyle) {
        super.applyStyle(style)
        val componentView = view as ConstraintLayout
        val rvTableView = getView<RecyclerView>(R.id.rv_table_view)
        val adapter = object : BaseQuickAdapter<ComponentNode?, BaseVHComponent>(R.layout.component_blank_layout) {
            override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseVHComponent {
                // viewType equals the position (see getDefItemViewType), so it indexes straight
                // into the children list.
                val itemComponentInfo = getAdapter2().children?.get(viewType)
                if (itemComponentInfo != null) {
                    val itemComponent = ComponentFactory2.createComponent(context, itemComponentInfo, rvTableView)
                    if (itemComponent != null) {
                        addChild(itemComponent)
                        return itemComponent
                    }
                }
                // Fall back to an empty placeholder component
                return BaseVHComponent(context, R.layout.component_blank_layout, itemComponentInfo!!, rvTableView).also {
                    addChild(it)
                }
            }

            override fun convert(holder: BaseVHComponent, item: ComponentNode?) {
                // Rendering is posted to the view's queue, so it runs after the current bind pass
                // rather than inside convert.
                holder.view.post {
                    holder.render(this@TableViewComponent)
                }
            }

            // Returning the position gives every row its own view type, so holders are never
            // reused between different rows.
            override fun getDefItemViewType(position: Int): Int {
                return position
            }
        }
        rvTableView.layoutManager = LinearLayoutManager(context)
        if (!style.lineHidden) {
            rvTableView.addItemDecoration(ListDividerDecoration(context))
        }
        // A positive itemMarginH adds another decoration built with the value truncated to Int,
        // e.g. 12.7 becomes 12.
        if (style.itemMarginH > 0) {
            rvTableView.addItemDecoration(ListDividerDecoration(context, style.itemMarginH.toInt()))
        }
        // Only type 1 maps to the "title" header; any other non-zero type creates a node with an
        // empty type name.
        if (style.tableHeaderViewType != 0) {
            val headerView = ComponentFactory2.createComponent(
                context, ComponentNode(headerTypeName(style.tableHeaderViewType)), componentView
            )
            // Index 0 puts the header view before the layout's existing children.
            headerView?.let { item ->
                componentView.addView(item.view, 0)
                addChild(item)
            }
        }
        // toMutableList hands the adapter a copy, separate from the node's own children list.
        adapter.setNewInstance(getAdapter2().children?.toMutableList())
        rvTableView.adapter = adapter
    }

    private fun headerTypeName(type: Int): String {
        return when (type) {
            1 -> {
                "title"
            }

            else -> {
                ""
            }
        }
    }
}
