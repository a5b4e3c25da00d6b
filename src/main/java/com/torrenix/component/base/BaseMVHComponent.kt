/*
 * Parses the raw JSON style and data strings into the typed STYLE and DATA objects and passes them
 * to the applyStyle and applyData hooks that subclasses override. The target types come from the
 * generic arguments that the concrete subclass declares.
 */
package com.torrenix.component.base

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import json.JsonUtils
import layout.ComponentNode
import json.JsonUtils as JsonChecker
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * @param STYLE style是json
 * @param DATA data也是json
 */
open class BaseMVHComponent<DATA, STYLE>(context: Context, layoutRes: Int, componentInfo: ComponentNode,
                                         parentView: ViewGroup? = null) : BaseVHComponent(context, layoutRes, componentInfo, parentView) {


    /**
     * Reads the direct superclass of the runtime class, so the subclass must extend this class
     * directly with concrete type arguments, or the cast fails. Index 0 is DATA and index 1 is
     * STYLE.
     */
    private fun getTypeArgument(index: Int): Type {
        val mType = javaClass.genericSuperclass
        val mParameterizedType = mType as ParameterizedType
        val types = mParameterizedType.actualTypeArguments
        Log.e("BaseMVHComponent", "type:" + javaClass.genericSuperclass)
        return types[index]
    }

    override fun setLabel(s: String?) {
        super.setLabel(s)
        // The base call has already stored the raw string, so non-JSON input is kept but never
        // parsed.
        if (JsonChecker.isNotJson(s)) {
            return
        }
        val style: STYLE = JsonUtils.fromJsonByType(s, getTypeArgument(1))
                ?: return
        applyStyle(style)
    }

    override fun setData(s: String?) {
        super.setData(s)
        if (JsonChecker.isNotJson(s)) {
            return
        }
        val data: DATA = JsonUtils.fromJsonByType(s, getTypeArgument(0))
                ?: return
        applyData(data)
    }

    open fun applyStyle(style: STYLE) {

    }

    open fun applyData(data: DATA) {

    }
}
