package com.torrenix.basics.roomDB

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The patient-group store the patients part reads: only usable groups are listed, newest first. */
@RunWith(RobolectricTestRunner::class)
class PatientDataBaseTest {
    private fun group(id: String, created: Long, flag: String) =
        GroupData(created, "d", "30017", "30017", id, "组$id", id, created + 5, "d", flag, 0)

    @Test
    fun usableGroupsNewestFirstAndLatestUpdate() = runBlocking {
        val dao = PatientDataBase.getInstance().getPatientDao()
        dao.insertGroups(listOf(group("a", 100, "USABLE"), group("b", 300, "USABLE"), group("c", 200, "DISABLE")))
        assertEquals(listOf("b", "a"), dao.observeGroups().first().map { it.groupId })
        assertEquals(305L, dao.getLatestGroupUpdatedAt())
        // A group sent again under the same id replaces the stored one.
        dao.insertGroups(listOf(group("b", 300, "DISABLE")))
        assertEquals(listOf("a"), dao.observeGroups().first().map { it.groupId })
    }
}
