/*
 * Gives callers patient, group and group-membership data from the shared database. Lists and
 * counts come as Flow properties, and suspend functions pass each read or write straight to the
 * DAO. The Flow properties are built in the constructor, so the lazy DAO is fetched as soon as the
 * repository is created, and PatientDataBase.getInstance() must be ready by then. Small helpers
 * work out today's time window and parse date strings.
 */
package com.torrenix.basics.base

import android.content.Context

import com.torrenix.basics.roomDB.GroupData
import com.torrenix.basics.roomDB.GroupWithPatient
import com.torrenix.basics.roomDB.Patient
import com.torrenix.basics.roomDB.PatientDataBase
import com.torrenix.basics.roomDB.PatientGroupRelation
import com.torrenix.basics.roomDB.PatientWithGroup
import com.torrenix.basics.roomDB.TimeSort

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

import kotlinx.coroutines.flow.Flow

class PatientRepository(val context: Context) {

    /**
     * This declaration must stay above the Flow properties, because their initializers read
     * patientDao while the class is being built and would find no delegate yet.
     */
    private val patientDao by lazy {
        PatientDataBase.getInstance().getPatientDao()
    }


    /**
     * Each Flow is obtained once at construction, so assigning a new value only affects collectors
     * that subscribe afterwards.
     */
    var patients: Flow<List<Patient>> = patientDao.observeUsablePatients()

    var patientsByContactTime: Flow<List<Patient>> = patientDao.observePatientsByLastContact()

    var netAddedPatients: Flow<List<Patient>> =
        patientDao.observePatientsByType(0)

    var scanAddedPatients: Flow<List<Patient>> =
        patientDao.observePatientsByType(1)

    /**
     * Same stream that queryAllPatientCount returns; calling it here is fine only because
     * patientDao is declared earlier.
     */
    var allPatientCount: Flow<Int> = queryAllPatientCount()

    var groups: Flow<List<GroupData>> = patientDao.observeGroups()

    var groupPatientList: Flow<MutableList<GroupWithPatient>> = patientDao.observeGroupsWithPatients()

    suspend fun changePatientFocusStatus(status: String, patientId: String) {
        patientDao.updatePatientFocus(status, patientId)
    }

    /**
     * Not a suspend function, so it runs on the caller's thread and clears all tables of the
     * database, not only the patient ones.
     */
    fun deleteAllData() {
        PatientDataBase.getInstance().clearAllTables()
    }

    suspend fun deleteGroupList(groupList: List<GroupData>) {
        patientDao.deleteGroups(groupList)
    }

    suspend fun deleteGroupPatientRelationList(patientGroupRelationList: List<PatientGroupRelation>) {
        patientDao.deleteGroupRelations(patientGroupRelationList)
    }

    suspend fun deletePatient(patient: Patient) {
        patientDao.deletePatient(patient)
    }

    suspend fun deletePatientList(patientList: List<Patient>) {
        patientDao.deletePatients(patientList)
    }

    suspend fun getRelationByPatient(patientId: String): List<PatientGroupRelation> {
        return patientDao.findGroupRelationsByPatientId(patientId)
    }

    suspend fun insertGroupPatientRelations(list: List<PatientGroupRelation>) {
        patientDao.insertGroupRelations(list)
    }

    suspend fun insertGroups(list: List<GroupData>) {
        patientDao.insertGroups(list)
    }

    suspend fun insertPatient(patient: Patient) {
        patientDao.insertPatient(patient)
    }

    suspend fun insertPatients(list: List<Patient>) {
        patientDao.insertPatients(list)
    }

    suspend fun insertTimeSort(groupList: List<TimeSort>) {
        patientDao.insertTimeSorts(groupList)
    }

    suspend fun queryAddedCountToday(type: Int): Int {
        val now = System.currentTimeMillis()
        val tz = TimeZone.getDefault()
        // Shifts now into local time by the raw offset, cuts it to a whole day, then shifts back.
        // With UTC+8 at 20:00 UTC on day 10, local time is 04:00 on day 11, so startAt is 16:00
        // UTC on day 10. Daylight saving is not included.
        val startAt = (now + tz.rawOffset) / 86400000L * 86400000L - tz.rawOffset
        // Inclusive upper bound, the last millisecond before the next local midnight.
        val endAt = startAt + 86400000L - 1L

        return patientDao.countPatientsInPeriod(startAt, endAt, type)
    }


    fun queryAllPatientCount(): Flow<Int> {
        return patientDao.observeUsablePatientCount()
    }

    suspend fun queryExistsGroupedPatient(): Boolean {
        return patientDao.hasGroupPatients()
    }

    suspend fun queryGroupByPatientId(patientId: String): List<PatientWithGroup> {
        return patientDao.findPatientsWithGroups(patientId)
    }

    suspend fun queryLatestGroupDate(): Long? {
        return patientDao.getLatestGroupUpdatedAt()
    }

    suspend fun queryLatestPatient(): Long {
        return patientDao.getLatestPatientUpdatedAt()
    }

    suspend fun queryLatestRelationDate(): Long {
        return patientDao.getLatestRelationUpdatedAt()
    }

    /**
     * Only patientId from the argument is used, and the stored row is returned.
     */
    suspend fun queryPatient(patient: Patient): Patient {
        return patientDao.findPatientById(patient.patientId)
    }

    suspend fun queryPatientByGroupId(groupId: String): List<Patient> {
        val data = patientDao.findGroupWithPatients(groupId)
        // Covers both a null result and no match for the group. Only the first entry's patients
        // are returned.
        return if (data.isNullOrEmpty()) {
            emptyList()
        } else {
            data.first().orderPatientList
        }
    }

    suspend fun queryUnGroupPatients(): List<Patient> {
        return patientDao.findNonGroupPatients()
    }

    suspend fun queryValueByType(type: String): Long {
        return patientDao.findTimeSortValue(type)
    }

    suspend fun searchPatient(name: String): List<Patient> {
        return patientDao.searchPatientsByName(name)
    }

    @Throws(ParseException::class)
    fun stringToDate(strTime: String?, formatType: String?): Date? {
        // Uses the default locale and time zone. Text that does not match formatType throws
        // ParseException rather than returning null.
        val formatter = SimpleDateFormat(formatType)
        return formatter.parse(strTime)
    }

    @Throws(ParseException::class)
    fun stringToLong(strTime: String?): Long {
        val date = stringToDate(strTime, "yyyy-MM-dd HH:mm:ss")
        // Since parse throws instead of returning null, the !! only narrows the nullable type.
        return date!!.time
    }

    suspend fun updatePatients(patient: Patient) {
        patientDao.updatePatient(patient)
    }

}
