package com.torrenix.doctor2.module.mine

import android.widget.TextView
import com.torrenix.doctor.R
import com.torrenix.doctor.module.uc.AboutActivity
import com.torrenix.doctor2.module.AppFlow
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J48: the settings from the "me" tab: update check, about, the pages switch that stays, and a phone change by SMS code. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun settingsScreens() {
        LoginFlow.click(AppFlow.tab(3, "/main/mine").requireView().findViewById(R.id.mine_settings))
        val settings = AppFlow.follow(SettingV2Activity::class.java)
        AppFlow.afterToastWindow()
        LoginFlow.click(settings.findViewById(R.id.settings_version))
        LoginFlow.idleUntil("the update check") { ShadowToast.getTextOfLatestToast() == "已是最新版本" }
        LoginFlow.click(settings.findViewById(R.id.settings_about))
        assertEquals("2.62.0", AppFlow.follow(AboutActivity::class.java).findViewById<TextView>(R.id.tv_version).text)

        LoginFlow.click(settings.findViewById(R.id.settings_general))
        val general = AppFlow.follow(GeneralActivity::class.java)
        LoginFlow.click(general.findViewById(R.id.settings_topages))
        LoginFlow.click(AppFlow.follow(PagesSettingActivity::class.java).findViewById(R.id.card_img))
        LoginFlow.click(general.findViewById(R.id.settings_topages))
        assertEquals("已隐藏", AppFlow.follow(PagesSettingActivity::class.java).findViewById<TextView>(R.id.card_t).text)

        LoginFlow.click(settings.findViewById(R.id.account_security))
        LoginFlow.click(AppFlow.follow(AccountSecurityActivity::class.java).findViewById(R.id.settings_change_mobile_no))
        val change = AppFlow.follow(ChangeMobileNoActivity::class.java)
        change.findViewById<TextView>(R.id.et_input_phone_no).text = "13900001111"
        LoginFlow.click(change.findViewById(R.id.tv_send_sms_code))
        LoginFlow.idleUntil("the SMS countdown") { !change.findViewById<TextView>(R.id.tv_send_sms_code).isEnabled }
        change.findViewById<TextView>(R.id.et_input_sms_code).text = StandInBackend.lastSmsCode("13900001111")
        AppFlow.afterToastWindow()
        LoginFlow.click(change.findViewById(R.id.change_mobile_no_confirm_btn))
        LoginFlow.idleUntil("the phone changed") { ShadowToast.getTextOfLatestToast() == "手机号变更成功" }
    }
}
