/*
 * Wraps an inflated layout in a view holder that is also a tree node, holding a parent link and a
 * child list. The component node stores the style and data strings. On render, those strings go
 * through setLabel and setData, and then the margins and border parsed from the style are applied.
 */
package com.torrenix.component.base

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ruffian.library.widget.iface.RHelper
import json.JsonUtils
import layout.BoxStyle
import layout.ComponentEvent
import layout.ComponentNode
import tree.TreeNode
import java.io.PrintWriter
import java.io.StringWriter

open class BaseVHComponent(open val context: Context, private val layoutRes : Int, private var componentInfo: ComponentNode,
                open val parentView: ViewGroup? = null, override val view: View =
        LayoutInflater.from(context).inflate(layoutRes, parentView, false)) : BaseViewHolder(view),
        TreeNode {

    override var parent : TreeNode? = null
    override val children = ArrayList<TreeNode>()

    /**
     * Taken once at construction from the node's dataKey, with an empty string when it is null.
     */
    private var name : String = getAdapter2().dataKey ?: ""

    init {
        // Each component owns its own view and state, so RecyclerView must never reuse this holder
        // for another item.
        setIsRecyclable(false)
    }

    override fun setLabel(s: String?) {
        getAdapter2().style = s
    }

    open fun getContext2(): Context = context

    protected fun getChildComponents(): ArrayList<TreeNode> {
        return children
    }

    override fun addChild(component : TreeNode) {
        // A node may have only one parent, so a child still attached elsewhere must be detached
        // before it is added.
        if (component.parent != null) {
            throw IllegalStateException("请先调用removeComponent")
        }
        children.add(component)
        component.updateParent(this)
    }

    override fun updateParent(parent : TreeNode?) {
        this.parent = parent
    }

    override fun getAdapter2() : ComponentNode{
        return componentInfo
    }

    open fun render(parent : TreeNode) {
        try {
            // Style is applied before data. Any exception in these steps is caught and logged,
            // which can leave the component partly rendered.
            setLabel(getAdapter2().style)
            setData(getAdapter2().componentData)
            applyLayoutParams()
            getAdapter2().action
            onEvent(null)
        }catch (e : Throwable){
            val writer = StringWriter()
            e.printStackTrace(PrintWriter(writer))
            Log.e("BaseVHComponent", writer.toString())
        }
    }

    /**
     * 根据style设置外边距和边框
     */
    open fun applyLayoutParams(){
        //添加style
        val style = JsonUtils.fromJsonByClass(getAdapter2().style, BoxStyle::class.java)
        if (style != null) {
            // A missing border colour becomes 0, which is fully transparent. A malformed colour
            // string throws, and render catches it.
            val borderColorInt = if (style.borderColor != null) Color.parseColor(style.borderColor) else 0
            val view = this.view
            // The cast needs MarginLayoutParams that are not null, and inflation only creates them
            // when a parent view was passed. toInt truncates fractional margins.
            val margin = view.layoutParams as ViewGroup.MarginLayoutParams
            margin.leftMargin = style.marginLeft.toInt()
            margin.rightMargin = style.marginRight.toInt()
            margin.topMargin = style.marginTop.toInt()
            margin.bottomMargin = style.marginBottom.toInt()
            // Assigning layoutParams again makes the view request a layout with the new margins.
            view.layoutParams = margin
            //添加border
            if (view is RHelper<*>) {
                view.helper?.apply {
                    setBorderColorNormal(borderColorInt)
                    // A missing width or corner radius falls back to zero, so no border is drawn
                    // and the corners stay square.
                    setBorderWidthNormal(style.bordorWidth?.toInt() ?: 0)
                    setCornerRadius(style.cornerRadius ?: 0f)
                }
            }
        }
    }

    override fun setData(s: String?) {
        getAdapter2().componentData = s
    }

    private fun onEvent(event: ComponentEvent?) {

    }

}
