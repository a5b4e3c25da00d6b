/*
 * Logs keep-alive status broadcasts. Each intent is first handed to the analytics push helper. Its
 * action is then matched against four keep-alive action constants. For the first action, the
 * "times" extra (0 when missing) is also logged. Any other action is ignored.
 */
package com.torrenix.doctor.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.gyf.cactus.Cactus
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

/**
 * 主要监听 保活机制的状态广播
 */
class MainReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        when(intent.action) {
            Cactus.e -> {
                val times = intent.getIntExtra("times", 0)
                Log.d("gaoji", "${Cactus.e}--$times")
            }
            Cactus.f -> {
                Log.d("gaoji", Cactus.f)
            }
            Cactus.g -> {
                Log.d("gaoji", Cactus.g)
            }
            Cactus.h -> {
                Log.d("gaoji", Cactus.h)
            }
        }
    }

}
