// Stand-in for Cactus: its main-thread Handler (obfuscated name h).
package com.gyf.cactus.ext

import android.os.Handler
import android.os.Looper

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

fun h(): Handler = mainHandler
