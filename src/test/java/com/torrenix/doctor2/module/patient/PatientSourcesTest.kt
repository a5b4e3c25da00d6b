/*
 * Opens the patients tab on a phone-sized screen and walks both of its patient sources. The online
 * list must show two named patients. The scan screen's ViewPager holds PatientListRegisterFragment
 * pages. The first page is forced to a page size of one, so a reload of its two patients takes two
 * requests, and both the rows and the date group headers must then number two. The second page is
 * then selected and must show a registered patient.
 */
package com.torrenix.doctor2.module.patient

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.AppFlow
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.doctor2.module.patient.adapter.PatientRegisterAdapter
import com.torrenix.doctor2.widget.GroupHeaderDecoration
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J39: the patients tab's online patients, and its scanned-in users (unregistered from the backend, registered from the synced store). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppFlow.PHONE)
class PatientSourcesTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun onlineAndScannedPatients() {
        val tab = AppFlow.tab(1, "/main/patient").requireView()
        LoginFlow.click(tab.findViewById(R.id.rl_net_patient))
        val net = AppFlow.follow(PatientFromNetActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        listOf("刘芳", "张建国").forEach { AppFlow.row(net, it) }

        LoginFlow.click(tab.findViewById(R.id.rl_sm_patient))
        val scan = AppFlow.follow(PatientFromScanActivity::class.java)
        // The pages are taken in fragment-manager order, and the test relies on that order:
        // pages[0] is the unregistered list and pages[1] the registered one.
        val pages = scan.supportFragmentManager.fragments.filterIsInstance<PatientListRegisterFragment>()
        // A recreated activity brings its pages back through their no-arg constructor.
        scan.supportFragmentManager.fragmentFactory.instantiate(scan.classLoader, PatientListRegisterFragment::class.java.name)
        AppFlow.row(pages[0].requireView().findViewById(R.id.recyclerView), "微信用户小周")
        // With pages of one row the unregistered list loads on past page 1, and its date headers cover both pages' rows.
        val unreg = pages[0].requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Waiting for the first load to finish keeps it from racing the reload started below.
        LoginFlow.idleUntil("the unregistered pages loaded") { !pages[0].isLoading }
        // pageSize is private, so reflection sets it. With a size of 1 and two patients, reaching
        // both rows needs a request past page 1.
        PatientListRegisterFragment::class.java.getDeclaredField("pageSize").apply { isAccessible = true }.setInt(pages[0], 1)
        val rows = unreg.adapter as PatientRegisterAdapter
        // Emptying the adapter and resetting pageNo to 1 makes the reload start from nothing, so
        // the count of 2 awaited below comes only from the reload.
        rows.setNewData(ArrayList())
        pages[0].pageNo = 1
        pages[0].loadUnRegisteredPatients()
        LoginFlow.idleUntil("the second unregistered page") { rows.data.size == 2 }
        // Reflection reads the decoration's private groupNames; its size is the header count,
        // which must match the two rows loaded.
        assertEquals(2, (GroupHeaderDecoration::class.java.getDeclaredField("groupNames").apply { isAccessible = true }.get(pages[0].itemDecoration) as List<*>).size)
        scan.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        AppFlow.row(pages[1].requireView().findViewById(R.id.recyclerView), "陈秀兰")
    }
}
