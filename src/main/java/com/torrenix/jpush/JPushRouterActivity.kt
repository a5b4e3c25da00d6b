/*
 * Acts as the entry screen for opened push notifications. Users with userType 2 have the same
 * intent redirected to MainActivityV2, and all others have it handled by JPushStarter. In both
 * cases the activity finishes straight away and leaves no screen of its own.
 */
package com.torrenix.jpush

import android.content.ComponentName
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.module.MainActivityV2

/**
 * 极光推送消息启动界面
 */
class JPushRouterActivity : AppCompatActivity() {
    private val jPushStarter = JPushStarter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (UserManager.getInstance().user.userType == 2) {
            intent.setComponent(ComponentName(this, MainActivityV2::class.java))
            startActivity(intent)
        } else {
            jPushStarter.process("onCreate", this, intent)
        }
        finish()
    }
}
