/*
 * Hosts one component, built from a ComponentNode, inside a FrameLayout. When inflated from XML,
 * the component name comes from the first ComponentView styleable attribute; otherwise callers
 * pass a node to inflate themselves. inflate replaces any earlier child, keeps the created node in
 * component and adds its view. It schedules render only when the node has a style. setCustomData
 * and setCustomStyle work on that stored component and post their work to its view, so they do
 * nothing until inflate has produced a component.
 */
package com.torrenix.component.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.res.getStringOrThrow
import app.common.ToastUtils
import app.component.ComponentFactory2
import com.torrenix.component.base.BaseVHComponent
import com.torrenix.doctor.R
import layout.ComponentNode
import tree.TreeNode

class ComponentView : FrameLayout {

    constructor(context: Context) : this(context, null, 0) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    /**
     * The other two constructors delegate here, so XML attributes are read only when attrs is
     * non-null, as with layout inflation.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.ComponentView)
            // getStringOrThrow throws when index 0 has no value, so XML use requires the component
            // name attribute.
            val name = array.getStringOrThrow(0)
            val componentInfo = ComponentNode(name)
            inflate(componentInfo)
            array.recycle()
        }
    }

    var component: TreeNode? = null

    fun inflate(componentInfo: ComponentNode) {
        if (childCount != 0) {
            removeAllViews()
        }
        // The factory may return null; then component stays null and the layout is left empty.
        component = ComponentFactory2.createComponent(context, componentInfo, this)
        component?.let { component ->
            val baseVHComponent = component as BaseVHComponent
            addView(baseVHComponent.view)
            val style = componentInfo.style
            // 未设置样式时不渲染
            if (!style.isNullOrEmpty()) {
                // Posting defers render until after addView has been processed on the UI thread's
                // queue.
                post {
                    baseVHComponent.render(baseVHComponent)
                }
            }
        }
    }

    /**
     * 设置组件数据，并在视图就绪后刷新
     */
    fun setCustomData(data: String) {
        component?.view?.post {
            // The data is stored on the adapter first, because setData below reads it back from
            // there.
            component?.getAdapter2()?.componentData = data
            val style = component?.getAdapter2()?.style
            // A missing style only shows a toast; setData still runs with the data.
            if (style == null) {
                ToastUtils.showToast(context, "请先设置Component的style")
            }
            component?.setData(component?.getAdapter2()?.componentData)
        }
    }

    fun setCustomStyle(customStyle: String) {
        component?.let { component ->
            component.getAdapter2().style = customStyle
            component.view.post {
                component.setLabel(component.getAdapter2().style)
            }
        }
    }

    /**
     * 按类型返回当前组件
     */
    fun <T: BaseVHComponent?>  getTypedComponent(): T? {
        return if (component is BaseVHComponent) {
            component as T?
        } else {
            null
        }
    }

}
