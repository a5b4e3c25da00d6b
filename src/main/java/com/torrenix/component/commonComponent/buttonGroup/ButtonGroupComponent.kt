/*
 * Lays out child nodes as a horizontal row of business buttons. applyStyle copies weightSum onto
 * the LinearLayout root, then builds each child node through the component factory and passes it
 * to addChild. addChild reads the child's own style JSON and attaches its view with either
 * zero-width weighted or wrap-content params. It then posts a render that runs after the view is
 * attached.
 */
package com.torrenix.component.commonComponent.buttonGroup

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.torrenix.annotation.Component
import com.torrenix.component.base.BaseMVHComponent
import com.torrenix.component.commonComponent.businessButton.BusinessButtonComponent
import com.torrenix.component.commonComponent.businessButton.style.BusinessButtonCustomStyle
import com.torrenix.component.commonComponent.buttonGroup.style.ButtonGroupCustomStyle
import com.torrenix.doctor.R
import com.ruffian.library.widget.RLinearLayout
import app.component.ComponentFactory2
import layout.ComponentNode
import tree.TreeNode
import json.JsonUtils

@Component(type = "buttonGroups")
class ButtonGroupComponent(
    private val mContext: Context,
    componentInfo: ComponentNode,
    parentView: ViewGroup?,
) : BaseMVHComponent<List<ComponentNode>, ButtonGroupCustomStyle>(
    context = mContext,
    layoutRes = R.layout.component_button_group_layout,
    componentInfo=componentInfo,
    parentView=parentView,
) {
    override fun getContext2(): Context {
        return mContext
    }

    private var container: LinearLayout? = null
    override fun applyStyle(style: ButtonGroupCustomStyle) {
        super.applyStyle(style)
        // The layout's root is cast to LinearLayout; if view is null, container stays null, so
        // weightSum and every later addView are skipped.
        container = view as LinearLayout?
        container?.let {
            it.weightSum = style.weightSum
        }
        if (getAdapter2().children == null) {
            return
        }
        getAdapter2().children?.let {
            for (item in it) {
                // Children for which the factory returns null are skipped; container must be
                // assigned above before addChild runs.
                ComponentFactory2.createComponent(getContext2(), item, parentView)?.let {
                    addChild(it)
                }
            }
        }
    }

    override fun addChild(component: TreeNode) {
        super.addChild(component)
        container?.orientation = LinearLayout.HORIZONTAL
        // Every child must be a BusinessButtonComponent whose view is an RLinearLayout, or these
        // casts throw.
        component as BusinessButtonComponent
        val componentView = component.view as RLinearLayout
        val styleInfo = JsonUtils.fromJson(component.getAdapter2().style, BusinessButtonCustomStyle::class.java)
        val layoutParams = styleInfo?.let {
            // Example: with weightSum 1, two children of componentWeight 0.5 each take half the
            // row width.
            if (it.componentWeight < 0f) {
                // No weight given: the child keeps its own width.
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, it.componentWeight)
            }
        }
        container?.addView(componentView, layoutParams)
        // Render the child once its view has been attached
        componentView.post {
            refreshComponent(component)
        }
    }
    private fun refreshComponent(component: BusinessButtonComponent) {
        component.render(component)
    }
}
