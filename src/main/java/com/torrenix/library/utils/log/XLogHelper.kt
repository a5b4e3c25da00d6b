/*
 * Logging path with its own level filter. Each call compares its level with config.level and
 * prints to logcat. When enabled is true and init has set logdir, it builds a timestamped line on
 * the calling thread and appends it to that day's file on a single background thread. File order
 * therefore matches call order.
 */
package com.torrenix.library.utils.log

import android.content.Context
import android.util.Log
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

/**
 * File log: each entry goes to logcat (at or above config.level) and, while [enabled], is
 * appended to "logdir/nameprefix_yyyyMMdd.xlog".
 */
object XLogHelper {

    class Config {
        /** 0 verbose, 1 debug, 2 info, 3 warn, 4 error. */
        var level = 2
        var mode = 0
        var cachedir = ""
        var logdir = ""
        var nameprefix = "gjheathXlog"
        var pubkey = ""
    }

    @JvmField
    var enabled = false

    @JvmField
    val config = Config()

    /**
     * One thread, so appends never interleave and lines land in call order.
     */
    private val writer = Executors.newSingleThreadExecutor()

    fun getConfig(): Config = config

    fun init(context: Context) {
        config.cachedir = File(context.filesDir, "xlog").path
        // Log files go to the app's external files dir when there is one, else to internal
        // storage; until init runs, logdir is empty and nothing is written to file.
        config.logdir = File(context.getExternalFilesDir(null) ?: context.filesDir, "log").path
    }

    /** Debug builds log from level 0, others from level 2. */
    @JvmStatic
    fun configure(debug: Boolean) {
        config.level = if (debug) 0 else 2
    }

    @JvmStatic
    fun d(tag: String, msg: String?) = print(1, tag, msg)

    @JvmStatic
    fun debug(tag: String, msg: String?) = print(1, tag, msg)

    @JvmStatic
    fun log(tag: String, msg: String?) = print(1, tag, msg)

    @JvmStatic
    fun info(tag: String, msg: String?) = print(2, tag, msg)

    @JvmStatic
    fun write(tag: String, msg: String?) = print(2, tag, msg)

    @JvmStatic
    fun error(tag: String, msg: String?) = print(4, tag, msg)

    private fun print(level: Int, tag: String, msg: String?) {
        if (level < config.level) return
        val text = msg ?: "null"
        // Maps levels 0 to 4 onto Log.VERBOSE to Log.ERROR; for example level 2 gives Log.VERBOSE
        // + 2, which is Log.INFO.
        Log.println(Log.VERBOSE + level, tag, text)
        if (!enabled || config.logdir.isEmpty()) return
        val now = Date()
        val line = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(now) + " [$tag] $text\n"
        val file = File(config.logdir, config.nameprefix + "_" + SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(now) + ".xlog")
        writer.execute {
            try {
                file.parentFile?.mkdirs()
                file.appendText(line)
            } catch (e: IOException) {
                Log.w(tag, "file log write failed: " + e.message)
            }
        }
    }
}
