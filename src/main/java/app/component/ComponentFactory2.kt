/*
 * Builds page and component nodes from layout descriptions: createPageComponent picks a page class
 * by pageType, and createComponent hands the work to ComponentFactory, with the parent view moved
 * to second place.
 */
package app.component

import android.content.Context
import android.view.ViewGroup

import com.torrenix.component.base.BaseVHComponent
import com.torrenix.component.commonComponent.page.PullAndRefreshViewHolderPage

import layout.ComponentNode
import layout.PageInfo

import tree.RecyclerTreeNode

/**
 * 通用组件工厂
 */
object ComponentFactory2 {

    /**
     * 创建页面基类
     */
    @JvmStatic
    fun createPageComponent(
        context: Context,
        pageInfo: PageInfo
    ): RecyclerTreeNode? {
        // A null pageType counts as "page"; any other value returns null, so callers must handle a
        // page that is not built.
        return when (pageInfo.pageType ?: "page") {
            "page" -> {
                PullAndRefreshViewHolderPage(context, pageInfo)
            }
            else -> null
        }
    }

    @JvmStatic
    fun createComponent(
        context: Context,
        componentInfo: ComponentNode,
        parentView: ViewGroup? = null
    ): BaseVHComponent? {
        return ComponentFactory.createComponent(context, parentView, componentInfo)
    }

}
