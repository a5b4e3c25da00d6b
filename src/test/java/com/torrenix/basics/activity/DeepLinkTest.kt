package com.torrenix.basics.activity

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UniSdkHelper
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.module.AppFlow
import com.torrenix.doctor2.module.MainActivityV2
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.doctor2.module.web.WebActivityV2
import com.torrenix.doctor2.module.work.ui.ConversationListActivity
import com.torrenix.library.views.TabStripView
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** J11: torrenix:// links and the WeChat mini-program link open their screens (a disease-centre link joins it and opens its page); a web page is shared to WeChat. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    /** WeChat's provider on the phone: keeps the mini-program launches the SDK asks for. */
    class WeChat : ContentProvider() {
        /**
         * Records the selection arguments of each query as one launch (an empty list when they are
         * null) and returns no cursor.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, args: Array<String>?, o: String?): Cursor? { launches += (args ?: emptyArray()).toList(); return null }
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        /**
         * The list sits in the companion object, so it is shared by every instance; the single()
         * check on it expects exactly one launch recorded.
         */
        companion object { val launches = mutableListOf<List<String>>() }
    }

    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Takes started intents off the queue, dropping the ones for other classes, until one targets
     * cls; if the queue runs dry, first throws NoSuchElementException.
     */
    private fun started(cls: String): Intent = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == cls }
    /**
     * Runs the main looper for one second of clock time, so posted and briefly delayed tasks
     * complete.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    /**
     * First asserts that the manifest routes a VIEW intent for the URL to SchemeFilterActivity,
     * then creates, starts and resumes that activity so it handles the link.
     */
    private fun tapLink(url: String) {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        assertEquals(SchemeFilterActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        Robolectric.buildActivity(SchemeFilterActivity::class.java, link).setup()
    }

    @Test
    fun linksOpenScreensAndPagesShare() {
        // The logged-in home screen is kept for the share step at the end.
        val home = Robolectric.buildActivity(MainActivityV2::class.java, LoginFlow.passwordLogin()).setup().get()
        idle()
        tapLink("torrenix://doctor/diseaseCenter")
        // The link's result is a fresh MainActivityV2 intent, built here so its tab selection can
        // be checked.
        val again = Robolectric.buildActivity(MainActivityV2::class.java, started(MainActivityV2::class.java.name)).setup().get()
        idle()
        assertEquals(2, again.findViewById<TabStripView>(R.id.navigateTabBar).currentSelectedTab)  // 专病中心
        tapLink("torrenix://work/consulatList")
        started(ConversationListActivity::class.java.name)

        // Kept so the wait below can tell that a new value, compared by reference, has replaced it
        // after the join link.
        val opened = UniSdkHelper.torriLio
        tapLink("torrenix://uniapp/pages/joinDisease?code=PDC_DM")
        val join = Robolectric.buildActivity(MainActivityV2::class.java, started(MainActivityV2::class.java.name)).setup().get()
        LoginFlow.idleUntil("the centre's page") { UniSdkHelper.torriLio !== opened }
        // The joined state is read from the disease list in the /main/moments fragment of the
        // newly started main screen.
        val centres = join.findViewById<TabStripView>(R.id.navigateTabBar).getFragment("/main/moments")!!.requireView().findViewById<RecyclerView>(R.id.rv_disease_list)
        LoginFlow.idleUntil("joined") { AppFlow.row(centres, "糖尿病专病中心").findViewById<View>(R.id.tv_disease_push).visibility == View.VISIBLE }

        // The provider must be registered under this authority before the link, so that the SDK's
        // query reaches WeChat.launches.
        Robolectric.setupContentProvider(WeChat::class.java, "com.tencent.mm.sdk.comm.provider")
        tapLink("torrenix://wxMiniProgram/index?wxId=gh_5e2a7c81f0d3&path=pages/clinic/index")
        // SchemeFilterActivity forwards the link to WXMiniFilterActivity, which is built here so
        // it makes the launch.
        Robolectric.buildActivity(WXMiniFilterActivity::class.java, started(WXMiniFilterActivity::class.java.name)).setup()
        idle()
        // Argument 1 of the recorded launch holds the wxId and argument 2 the path.
        val (wxId, path) = WeChat.launches.single().let { it[1] to it[2] }
        // Both checks sit in one pair, so a single assertion reports the id and the path together;
        // the path must carry the given page plus a query with the logged-in phone.
        assertEquals("gh_5e2a7c81f0d3" to true, wxId to (path.startsWith("pages/clinic/index?") && "phone=${LoginFlow.PHONE}" in path))

        val bar = home.findViewById<TabStripView>(R.id.navigateTabBar)
        // Taps the fourth child of the bar's second child; the next step reads the /main/mine
        // fragment from this bar.
        LoginFlow.click((bar.getChildAt(1) as ViewGroup).getChildAt(3))
        LoginFlow.click(bar.getFragment("/main/mine")!!.requireView().findViewById(R.id.mine_online_activities))
        val web = Robolectric.buildActivity(WebActivityV2::class.java, started(WebActivityV2::class.java.name)).setup().get()
        LoginFlow.click(web.findViewById(R.id.iv_share))
        idle()
        LoginFlow.click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_wechat))
        idle()
        // The share is found as the first started intent aimed at the com.tencent.mm package.
        val wx = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.packageName == "com.tencent.mm" }
        // The shared page URL must equal the activities-progress URL built by ApiHosts.
        assertEquals(ApiHosts.getMAiCenterUrl("/activitiesProgress?source=01"), wx.getStringExtra("_wxwebpageobject_webpageUrl"))
    }
}
