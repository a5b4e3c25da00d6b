package tree

import android.view.View
import layout.ComponentNode

interface TreeNode {
    val parent: TreeNode?

    fun setData(data: String?)

    fun updateText(text: String?)

    fun updateParent(parent: TreeNode?)

    fun getAdapter2(): ComponentNode

    fun getChildren(): MutableList<TreeNode>

    fun <V : View> getView2(): V

    fun addChild(child: TreeNode)
}
