/*
 * The settings screens are walked through in one test: update check, about, the pages switch kept
 * after reopening, a phone change by SMS code, and a system switch to the store version and back.
 * The phone change and each system switch log the doctor out. loginAgain therefore follows the
 * login screen, ends the old home screen and logs in with the new phone. The home field holds the
 * current home screen's controller between these steps.
 */
package com.torrenix.doctor2.module.mine

import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import com.torrenix.doctor.R
import com.torrenix.doctor.module.uc.AboutActivity
import com.torrenix.doctor2.module.AppFlow
import com.torrenix.doctor2.module.MainActivityV2
import com.torrenix.doctor2.module.auth.LoginActivity
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.library.views.TabStripView
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J48: the settings from the "me" tab: update check, about, the pages switch that stays, a phone change by SMS code, and the system switch and back. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun settingsScreens() {
        // This is a var because every new login gives a new settings screen.
        var settings = settings(LoginFlow.passwordLogin())
        AppFlow.afterToastWindow()
        LoginFlow.click(settings.findViewById(R.id.settings_version))
        // The update check answers later, so the test waits for its toast.
        LoginFlow.idleUntil("the update check") { ShadowToast.getTextOfLatestToast() == "已是最新版本" }
        LoginFlow.click(settings.findViewById(R.id.settings_about))
        assertEquals("2.62.0", AppFlow.follow(AboutActivity::class.java).findViewById<TextView>(R.id.tv_version).text)

        LoginFlow.click(settings.findViewById(R.id.settings_general))
        val general = AppFlow.follow(GeneralActivity::class.java)
        LoginFlow.click(general.findViewById(R.id.settings_topages))
        // card_img is tapped once, and its new state is read after the pages screen is opened
        // again.
        LoginFlow.click(AppFlow.follow(PagesSettingActivity::class.java).findViewById(R.id.card_img))
        LoginFlow.click(general.findViewById(R.id.settings_topages))
        // The second PagesSettingActivity shows "已隐藏", so the tap was kept.
        assertEquals("已隐藏", AppFlow.follow(PagesSettingActivity::class.java).findViewById<TextView>(R.id.card_t).text)

        LoginFlow.click(settings.findViewById(R.id.account_security))
        LoginFlow.click(AppFlow.follow(AccountSecurityActivity::class.java).findViewById(R.id.settings_change_mobile_no))
        val change = AppFlow.follow(ChangeMobileNoActivity::class.java)
        change.findViewById<TextView>(R.id.et_input_phone_no).text = "13900001111"
        LoginFlow.click(change.findViewById(R.id.tv_send_sms_code))
        // The send button turning disabled marks the countdown start. The code for the new number
        // is read only after that.
        LoginFlow.idleUntil("the SMS countdown") { !change.findViewById<TextView>(R.id.tv_send_sms_code).isEnabled }
        change.findViewById<TextView>(R.id.et_input_sms_code).text = StandInBackend.lastSmsCode("13900001111")
        // Called before the confirm whose toast is waited for.
        AppFlow.afterToastWindow()
        LoginFlow.click(change.findViewById(R.id.change_mobile_no_confirm_btn))
        LoginFlow.idleUntil("the phone changed") { ShadowToast.getTextOfLatestToast() == "手机号变更成功" }

        // the app logs out; after each login with the new phone: 系统切换 to the store version and back
        settings = loginAgain()
        // Each pair holds the label expected before a switch and the radio button clicked for it.
        // The first pass expects "当前为互联网医疗版", the second expects "当前为门店问诊版", and after the loop
        // the first label must be back.
        for ((version, box) in listOf("当前为互联网医疗版" to R.id.sys_switch_rb_md, "当前为门店问诊版" to R.id.sys_switch_rb_hy)) {
            assertEquals(version, settings.findViewById<TextView>(R.id.settings_doctor_type).text)
            LoginFlow.click(settings.findViewById(R.id.settings_sys_switch))
            val switch = AppFlow.follow(SystemSwitchActivity::class.java)
            LoginFlow.click(switch.findViewById(box))
            LoginFlow.click(switch.findViewById(R.id.sys_switch_confirm_btn))
            // The spaces around "确定" are part of the text looked for in the confirm dialog.
            LoginFlow.click(AppFlow.view(ShadowDialog.getLatestDialog().window!!.decorView, "  确定  "))
            // Each switch logs out, so every pass ends with a new login and a new settings screen.
            settings = loginAgain()
        }
        assertEquals("当前为互联网医疗版", settings.findViewById<TextView>(R.id.settings_doctor_type).text)
    }

    /**
     * The first call to settings sets this field, and that call comes before any loginAgain reads
     * it.
     */
    private lateinit var home: ActivityController<MainActivityV2>

    /** The home screen opened with [intent], its "me" tab and the settings. */
    private fun settings(intent: Intent): SettingV2Activity {
        // The controller is kept so that loginAgain can take this home screen through its
        // lifecycle later.
        home = Robolectric.buildActivity(MainActivityV2::class.java, intent).setup()
        // Child 3 of the tab strip's second child opens the me tab, the same way as in the logout
        // test.
        LoginFlow.click((home.get().findViewById<TabStripView>(R.id.navigateTabBar).getChildAt(1) as ViewGroup).getChildAt(3))
        LoginFlow.click(home.get().findViewById(R.id.mine_settings))
        return AppFlow.follow(SettingV2Activity::class.java)
    }

    /** After a logout: the login screen the app opened (the old home screen ends), the doctor's login with the new phone, the settings. */
    private fun loginAgain(): SettingV2Activity {
        val login = AppFlow.follow(LoginActivity::class.java)
        // pause, stop and destroy run in lifecycle order, so the old home screen does not stay
        // alive next to the one the new login builds.
        home.pause().stop().destroy()
        // The login screen that is already open is passed in, and the login uses the new phone
        // number.
        return settings(LoginFlow.passwordLogin("13900001111", login = login))
    }
}
