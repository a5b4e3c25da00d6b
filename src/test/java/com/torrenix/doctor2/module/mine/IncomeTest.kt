/*
 * The test checks that the me tab's income item opens WebActivityV2 with the income page's address
 * in its "url" extra. It does not load or check the page itself.
 */
package com.torrenix.doctor2.module.mine

import com.torrenix.doctor.R
import com.torrenix.doctor2.module.AppFlow
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.doctor2.module.web.WebActivityV2
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J46: "my income" on the "me" tab opens the income H5 page in the app's web screen. */
@RunWith(RobolectricTestRunner::class)
class IncomeTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun opensIncomePage() {
        LoginFlow.click(AppFlow.tab(3, "/main/mine").requireView().findViewById(R.id.mine_my_income))
        val web = AppFlow.follow(WebActivityV2::class.java)
        // The whole extra is compared exactly, so any change to its host or path fails the test.
        assertEquals("https://m-aicenter.appcorp.example/doctorIncome", web.intent.getStringExtra("url"))
    }
}
