/*
 * Resolves a Context or a FragmentActivity from any LifecycleOwner by checking whether it is an
 * activity or a fragment, and reports whether its lifecycle has reached CREATED.
 */
package com.torrenix.doctor2.utils.ext

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.ActivityUtils

fun LifecycleOwner.getContext(): Context = when (this) {
    is FragmentActivity -> {
        this
    }
    is Fragment -> {
        requireContext()
    }
    else -> ActivityUtils.getTopActivity()
}

/**
 * Unlike getContext, which falls back to the top activity, this throws IllegalArgumentException
 * for owners that are neither activities nor fragments; requireActivity also throws for an
 * unattached fragment.
 */
fun LifecycleOwner.getActivity() = when (this) {
    is FragmentActivity -> {
        this
    }
    is Fragment -> {
        requireActivity()
    }
    else -> throw IllegalArgumentException("this LifecycleOwner is don't own Activity!")
}

val LifecycleOwner.isCreated: Boolean
    get() = lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)
