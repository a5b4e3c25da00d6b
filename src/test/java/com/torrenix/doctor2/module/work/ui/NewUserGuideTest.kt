/*
 * Taps the workbench's guide link, finds two article rows by title in the guide activity, taps one
 * and checks that a WebActivityV2 was started with a url ending in that article's resource path.
 */
package com.torrenix.doctor2.module.work.ui

import com.torrenix.doctor2.module.WorkFlow
import com.torrenix.doctor2.module.web.WebActivityV2
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J20: the workbench's 新手指引 lists the guide articles; one opens as a web page. */
@RunWith(RobolectricTestRunner::class)
class NewUserGuideTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun guideListsArticlesAndOpensOne() {
        val work = WorkFlow.workbench()
        WorkFlow.tap(work.tv_more_guide)
        val root = WorkFlow.follow(NewUserGuideActivity::class.java).get().window.decorView
        WorkFlow.row(root, "三步邀请患者加入")
        WorkFlow.tap(WorkFlow.row(root, "如何开通图文咨询"))
        // Only the end of the url is compared, so the check does not rest on the host the page
        // comes from.
        assertTrue(WorkFlow.started(WebActivityV2::class.java).getStringExtra("url")!!.endsWith("/particulars?resourceId=G301"))
    }
}
