/*
 * Declares a mutable tree of view-backed nodes with a parent link, a child list, and label and
 * data setters.
 */
package tree

import android.view.View
import layout.ComponentNode

interface TreeNode {
    val parent: TreeNode?

    fun setData(data: String?)

    fun setLabel(text: String?)

    fun updateParent(parent: TreeNode?)

    fun getAdapter2(): ComponentNode

    val children: MutableList<TreeNode>

    val view: View

    fun addChild(child: TreeNode)
}
