/*
 * Builds each row from its ComponentNode through ComponentFactory2, falling back to a blank
 * layout, and registers each row with the page node.
 */
package ui.recommend

import android.view.ViewGroup
import app.component.ComponentFactory2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torrenix.component.base.BaseVHComponent
import com.torrenix.doctor.R
import layout.ComponentNode
import tree.RecyclerTreeNode

class RecommendAdapter(private val  page:RecyclerTreeNode):BaseQuickAdapter<ComponentNode,BaseVHComponent>(R.layout.item_recommend,null) {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseVHComponent {
        val child=getItem(viewType)
        var view= ComponentFactory2.createComponent(context,child as ComponentNode,page.getRecyclerView())
        if(null==view){
            view=BaseVHComponent(
                context,R.layout.component_blank_layout,child as ComponentNode,page.getRecyclerView())
        }
        page.addChild(view)
        return view
    }

    /**
     * Returning the position lets onCreateDefViewHolder read viewType back as the index of the
     * node to build.
     */
    override fun getDefItemViewType(position: Int): Int {
        return position
    }

    override fun convert(holder: BaseVHComponent, item: ComponentNode) {
        // Posting runs the render after the current bind finishes.
        holder.view.post{
            holder.render(page)
        }
    }


}
