package com.torrenix.doctor2.module.education

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.common.ToastUtils

/**
 * A fragment of a pager that loads lazily: onLazyLoad runs the first time it is resumed (shown)
 * with a view, again after its view was destroyed and made anew.
 */
abstract class BaseLazyFragment : Fragment() {
    private var loaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments(arguments)
    }

    /** Reads the fragment's arguments, before its view is made. */
    open fun readArguments(bundle: Bundle?) {}

    abstract fun onCreateView(inflater: LayoutInflater?): View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        onCreateView(inflater)

    abstract fun onLazyLoad()

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            onLazyLoad()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loaded = false
    }

    fun showToast(message: String?) {
        ToastUtils.showToast(context, message)
    }
}
