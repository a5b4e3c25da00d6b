package tree

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import layout.PageInfo

interface RecyclerTreeNode : TreeNode {
    val pageInfo: PageInfo

    val recyclerView: RecyclerView

    fun bindView(parent: ViewGroup, pageInfo: PageInfo)
}
