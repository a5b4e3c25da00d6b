package com.torrenix.doctor2.module.moments

import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The moments search: a new search that finds nothing empties the earlier results and tells the list so. */
@RunWith(RobolectricTestRunner::class)
class MomentSearchTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun emptySearchClearsResults() {
        val vm = MomentsViewModel()
        vm.momentList.value = mutableListOf(MomentItemBean("M1", "旧结果", "", 2, "1", "", "2024-05-01"))
        var shown = -1
        vm.momentList.observeForever { shown = it.size }
        vm.searchBookings(true, 1, 10, "无此内容")
        LoginFlow.idleUntil("the emptied results") { shown == 0 }
    }
}
