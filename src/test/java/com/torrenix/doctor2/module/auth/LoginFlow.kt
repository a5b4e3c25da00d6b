package com.torrenix.doctor2.module.auth

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torrenix.doctor.AppStart
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.MainActivityV2
import com.torrenix.standin.StandInBackend
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Steps a new user takes on the login screen, shared by the login tests. */
object LoginFlow {
    const val PHONE = "13800138000"
    /** The seeded hospital (employ) doctor, who prescribes. */
    const val EMPLOY_PHONE = "13800138001"
    /** The seeded doctor on the face-check white list. */
    const val FACE_PHONE = "13800138002"

    fun idleUntil(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
        }
    }

    /** A tap, then the main looper runs (ButterKnife re-enables its clicks through a post). */
    fun click(v: View) {
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps a "get code" button and waits until the app starts its resend countdown (the button goes off). */
    fun sendCode(button: View) {
        click(button)
        idleUntil("sms code") { !button.isEnabled }
    }

    /** The latest dialog's button with [text] (the app's dialogs put their two buttons at these ids). */
    fun dialogButton(text: String): TextView {
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        return listOf(R.id.dialog_left_txt, R.id.dialog_right_txt).map { root.findViewById<TextView>(it) }.single { it.text == text }
    }

    /** The view under [v] that shows exactly [text]. */
    fun textView(v: View, text: String): TextView? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { textView(v.getChildAt(it), text) }
        else -> null
    }

    /** Starts the app as a new user and agrees to the privacy terms; returns the login screen. */
    fun loginScreen(): LoginActivity {
        val login = AppStart.run().last() as LoginActivity
        click(dialogButton("我同意"))
        return login
    }

    /** Answers the slider check with the gap the backend drew, as a user dragging the piece would. */
    fun passSlider(f: LoginFragment) {
        val key = "gj" + LoginFragment::class.java.getDeclaredField("validateRequestTime").apply { isAccessible = true }.get(f)
        idleUntil("slider") { ShadowDialog.getLatestDialog()?.isShowing == true && StandInBackend.captchaGap(key) != null }
        f.validateMoveListener.onSlideFinished(StandInBackend.captchaGap(key)!!)
    }

    /** Waits until the app opens the home screen; returns the intent it opened it with. */
    fun reachesHome(): Intent {
        val app = RuntimeEnvironment.getApplication()
        var home: Intent? = null
        idleUntil("home screen") {
            home = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == MainActivityV2::class.java.name }
            home != null
        }
        return home!!
    }

    /** J05's steps on the password form (opened from a new login screen unless [login] shows it): [phone], [password], the slider. */
    fun submitPassword(password: String = "Doctor@2024", login: LoginActivity? = null, phone: String = PHONE) {
        val l = login ?: loginScreen().also { click(it.findViewById(R.id.btn_password_login)) }
        val f = l.supportFragmentManager.fragments.filterIsInstance<LoginFragmentPassword>().single()
        val v = f.requireView()
        v.findViewById<TextView>(R.id.txt_phone).text = phone
        v.findViewById<TextView>(R.id.txt_password).text = password
        click(v.findViewById(R.id.layout_cbCheckBtn))
        click(v.findViewById(R.id.btn_password_login))
        passSlider(f)
    }

    /** J05: the seeded doctor logs in by password; returns the intent the app opened the home screen with. */
    fun passwordLogin(phone: String = PHONE, password: String = "Doctor@2024", login: LoginActivity? = null): Intent {
        submitPassword(password, login, phone)
        return reachesHome()
    }
}
