/*
 * A page component that is also a recycler tree node and exposes its component node as its
 * PageInfo.
 */
package com.torrenix.component.base

import android.content.Context
import layout.ComponentNode
import layout.PageInfo
import tree.RecyclerTreeNode

/**
 * 页面的基类
 */
abstract class BasePage(context: Context, layoutRes: Int, componentInfo: ComponentNode) : BaseVHComponent(context, layoutRes, componentInfo), RecyclerTreeNode {

    override fun getListener(): PageInfo {
        return getAdapter2() as PageInfo
    }

}
