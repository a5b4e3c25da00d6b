/*
 * Extends TreeNode with a RecyclerView, a PageInfo accessor, and binding into a parent ViewGroup.
 */
package tree

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import layout.PageInfo

interface RecyclerTreeNode : TreeNode {
    fun getListener(): PageInfo

    fun getRecyclerView(): RecyclerView

    fun bindView(parent: ViewGroup, pageInfo: PageInfo)
}
