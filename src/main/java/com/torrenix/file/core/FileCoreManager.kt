package com.torrenix.file.core

import android.content.Context

/** Keeps the application context for the file helpers; BaseApp initialises it. */
object FileCoreManager {

    lateinit var context: Context
        private set

    var debug = false
        private set

    fun init(context: Context, debug: Boolean) {
        this.context = context.applicationContext
        this.debug = debug
    }
}
