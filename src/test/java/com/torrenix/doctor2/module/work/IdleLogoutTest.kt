package com.torrenix.doctor2.module.work

import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.MainActivityV2
import com.torrenix.doctor2.module.WorkFlow
import com.torrenix.doctor2.module.WorkFragment
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.doctor2.module.work.ui.ConversationListActivity
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * J10 idle logout: the on-duty doctor leaves the consultation room with waiting inquiries untouched; after 45 s the
 * app counts down 10 s, then takes the doctor offline, hands the inquiries back and says so; back in the app later,
 * ForceOfflineManager learns of it from the server and says so again.
 */
@RunWith(RobolectricTestRunner::class)
class IdleLogoutTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    private fun dialogText() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { WorkFlow.texts(it.window!!.decorView).joinToString() } ?: ""

    @Test
    fun idleDoctorIsTakenOffline() {
        val home = Robolectric.buildActivity(MainActivityV2::class.java, LoginFlow.passwordLogin()).setup()
        val work = home.get().supportFragmentManager.fragments.filterIsInstance<WorkFragment>().single().requireView()
        LoginFlow.idleUntil("workbench") { work.findViewById<TextView>(R.id.tv_doctor_name).text.isNotEmpty() }
        LoginFlow.click(work.findViewById(R.id.ll_nothand))
        val room = WorkFlow.follow(ConversationListActivity::class.java)
        home.pause().stop()
        WorkFlow.row(room.get().window.decorView, "陈秀兰")
        Thread.sleep(500)  // the duty check answers
        idle(46)
        LoginFlow.idleUntil("countdown") { "系统将在" in dialogText() }
        idle(11)
        LoginFlow.idleUntil("offline notice") { "已被系统强制离线" in dialogText() }
        LoginFlow.click(LoginFlow.textView(ShadowDialog.getLatestDialog().window!!.decorView, "我知道了")!!)
        // the doctor leaves the app and comes back: ForceOfflineManager asks the server (Robolectric keeps the
        // finished splash and login screens started, so the process is moved to the background as Android would)
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        room.pause().stop()
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        idle(2)
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        room.restart().start().resume()
        LoginFlow.idleUntil("notice on return") { "已被系统强制离线" in dialogText() && "确认" in dialogText() }
    }

    private fun idle(s: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))
}
