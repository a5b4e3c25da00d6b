/*
 * Keeps patient, group and patient–group relation data for the patient list screens, reading it
 * from the local Room repository and refreshing it from the server. Repository flows are exposed
 * as lazily created LiveData, while a few MutableLiveData fields are pushed by methods such as
 * queryTodayNewCount, searchPatientsByName and getAllGroupPatient. initData starts three
 * independent incremental syncs. Each sync requests one page of at most pageSize rows newer than a
 * stored (updatedAt, sort) cursor, deletes rows whose usableFlag is not USABLE, inserts the rest
 * and saves the new cursor, then calls itself again while pages come back full. The cursor is
 * written through insertTimeSort and read back through queryValueByType, so each request depends
 * on the previous page's cursor being stored first.
 */
package com.torrenix.basics.base

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.torrenix.basics.base.api.PatientListApi
import com.torrenix.basics.roomDB.GroupData
import com.torrenix.basics.roomDB.GroupWithPatient
import com.torrenix.basics.roomDB.Patient
import com.torrenix.basics.roomDB.PatientGroupRelation
import com.torrenix.basics.roomDB.PatientWithGroup
import com.torrenix.basics.roomDB.TimeSort
import com.torrenix.doctor.app.BaseApp
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor.net.api.result.LifecycleRequestActuator
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.doctor2.utils.ext.toRequestBody
import com.torrenix.doctor2.utils.ext.viewModelRequest
import com.torrenix.library.utils.KvStore
import debug.DebugUtils
import app.common.AppLogger
import app.tracking.DateUtils
import json.JsonObjectBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PatientListViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Each pair of keys names the time half and the sort half of one sync cursor, stored as
     * TimeSort rows: one pair for the group list, one for the patient list and one for
     * group–patient relations.
     */
    companion object {
        val GROUP_LATEST_TIME = "GROUP_LATEST_TIME"
        val GROUP_LATEST_SORT = "GROUP_LATEST_SORT"

        val PATIENT_LATEST_TIME = "PATIENT_LATEST_TIME"
        val PATIENT_LATEST_SORT = "PATIENT_LATEST_SORT"

        val GROUP_PATIENT_RELATION_LATEST_TIME = "GROUP_PATIENT_RELATION_LATEST_TIME"
        val GROUP_PATIENT_RELATION_LATEST_SORT = "GROUP_PATIENT_RELATION_LATEST_SORT"

        /**
         * Process-wide instance built directly from the application context rather than through a
         * ViewModelProvider, so every caller of patientListViewModel shares the same LiveData
         * fields and repository.
         */
        val patientListViewModelInstance: PatientListViewModel by lazy {
            PatientListViewModel(BaseApp.getContext() as Application)
        }

        /**
         * Gives Java callers a patientListViewModel() accessor for the shared instance.
         */
        @JvmName("patientListViewModel")
        fun getPatientListViewModelInstance() = patientListViewModelInstance
    }

    /**
     * Each repository flow becomes LiveData only on first access. Nothing is collected from Room
     * until a screen reads the property, and by then patientRepository, declared further down, has
     * been set.
     */
    val patientLiveData: LiveData<List<Patient>> by lazy {
        patientRepository.patients.asLiveData()
    }

    val patientByContactLiveData: LiveData<List<Patient>> by lazy {
        patientRepository.patientsByContactTime.asLiveData()
    }

    val netAddedPatientLiveData: LiveData<List<Patient>> by lazy {
        patientRepository.netAddedPatients.asLiveData()
    }

    val scanAddedPatientLiveData: LiveData<List<Patient>> by lazy {
        patientRepository.scanAddedPatients.asLiveData()
    }

    /**
     * Today's count for type 1, filled by queryTodayNewCount(1); it holds 0 until the first query
     * completes.
     */
    val patientScanCountLiveData: MutableLiveData<Int> by lazy {
        MutableLiveData(0)
    }

    /**
     * Today's count for type 0, filled by queryTodayNewCount(0); it holds 0 until the first query
     * completes.
     */
    val patientNetCountLiveData: MutableLiveData<Int> by lazy {
        MutableLiveData(0)
    }

    /**
     * Holds the latest result of searchPatientsByName and has no value until the first search
     * finishes.
     */
    val searchedPatientsLiveData: MutableLiveData<List<Patient>> by lazy {
        MutableLiveData()
    }

    val groupLiveData: LiveData<List<GroupData>> by lazy {
        patientRepository.groups.asLiveData()
    }

    val groupPatientListLiveData: LiveData<MutableList<GroupWithPatient>> by lazy {
        patientRepository.groupPatientList.asLiveData()
    }

    /**
     * Starts with no value; getAllGroupPatient sets it to an empty list on the first emission and
     * then refills that same list.
     */
    val allGroupPatientLiveData: MutableLiveData<MutableList<GroupWithPatient>> by lazy {
        MutableLiveData()
    }

    val allPatientCountLiveData: LiveData<Int> by lazy {
        patientRepository.allPatientCount.asLiveData()
    }

    val patientRepository = PatientRepository(application)

    /**
     * Size of each server page. A page with fewer rows than this is treated as the last one and
     * stops the sync loop.
     */
    private val pageSize: Int by lazy {
        100
    }

    val api: PatientListApi by RetrofitApi(PatientListApi::class.java)

    /**
     * There is one request actuator per sync, so the patient, group and relation syncs track their
     * requests separately.
     */
    private val patientForRemoteLd: LifecycleRequestActuator<List<Patient>> by viewModelRequest()

    private val groupForRemoteLd: LifecycleRequestActuator<List<GroupData>> by viewModelRequest()

    private val groupListForRemoteLd: LifecycleRequestActuator<List<PatientGroupRelation>> by viewModelRequest()

    /**
     * Each call adds another observer, so calling it twice for the same owner runs the load twice
     * per emission.
     */
    fun getAllGroupPatient(owner: LifecycleOwner) {
        // The observer is bound to the owner's lifecycle and removed when the owner is destroyed. The list is
        // set to empty when it is still null, then refilled in place on the main thread with the latest
        // group/patient list and the virtual 未分组 group (screens hold that list in their adapters).
        groupPatientListLiveData.observe(owner) {
            if (allGroupPatientLiveData.value == null) {
                allGroupPatientLiveData.value = ArrayList()
            }
            viewModelScope.launch(Dispatchers.Main) {
                getAllGroupPatientLoad(it)
            }
        }
    }

    suspend fun changePatientFocusStatus(status: String, patientId: String) {
        patientRepository.changePatientFocusStatus(status, patientId)
    }

    /**
     * 清空表
     */
    fun clearAllTables() {
        // Runs on the IO dispatcher, and the elapsed time of deleteAllData is logged once it
        // returns.
        viewModelScope.launch(Dispatchers.IO) {
            val start = System.currentTimeMillis()
            patientRepository.deleteAllData()
            AppLogger.error(
                Tag,
                "清空表耗时${System.currentTimeMillis() - start}ms"
            )
        }
    }

    /**
     * 删除单条数据
     */
    fun deletePatient(patient: Patient) {
        // The caller does not wait for the delete; only the elapsed time is logged when it
        // completes.
        viewModelScope.launch {
            val start = System.currentTimeMillis()
            patientRepository.deletePatient(patient)
            AppLogger.error(
                Tag,
                "删除单条数据耗时" + (System.currentTimeMillis() - start) + "ms"
            )
        }
    }

    /**
     * Removes the given relation rows locally; the relation sync passes the rows not marked
     * USABLE.
     */
    suspend fun deletePatientGroupRelations(relationList: List<PatientGroupRelation>) {
        patientRepository.deleteGroupPatientRelationList(relationList)
    }

    /**
     * 获取分组列表
     */
    fun getDoctorGroupListFromServer() {
        // The interval is set again before every request, including the recursive calls made for
        // later pages.
        groupForRemoteLd.interval = 500
        groupForRemoteLd.request {
            val jsonObjectBuilder = JsonObjectBuilder()
            jsonObjectBuilder.addString(
                "doctorOperatorId",
                UserManager.getInstance().user.userId
            )
            // pageNo is always 1, because later pages are reached by moving the updatedAt/sort
            // cursor, not by counting pages.
            jsonObjectBuilder.addNumber("pageNo", 1)
            jsonObjectBuilder.addNumber("pageSize", pageSize)
            val updatedAt = queryValueByType(GROUP_LATEST_TIME) ?: 0L
            val lastSort = queryValueByType(GROUP_LATEST_SORT) ?: 0L
            // On the first sync the stored time is 0, so updatedAt is left out of the body; sort
            // is always sent.
            if (updatedAt != 0L) {
                jsonObjectBuilder.addNumber(
                    "updatedAt",
                    updatedAt
                )
            }
            jsonObjectBuilder.addNumber("sort", lastSort)
            val requestBody = jsonObjectBuilder.toString().toRequestBody()
            val result = api.queryDoctorGroupList(requestBody)
            val currentTimeMillis = System.currentTimeMillis()
            val pageDataList = result.data ?: listOf()
            // Rows the server no longer marks USABLE are removed locally and the rest are
            // inserted, so one page can both add and remove groups.
            val deleteList = pageDataList.filter { it.usableFlag != "USABLE" }
            patientRepository.deleteGroupList(deleteList)
            val insertList = pageDataList.filter { it.usableFlag == "USABLE" }
            patientRepository.insertGroups(insertList)
            // The new cursor is the largest updatedAt on this page plus the largest sort among the
            // rows sharing that updatedAt. For rows (5,2), (7,1) and (7,4) it becomes time 7 and
            // sort 4. An empty page keeps the stored cursor.
            val time = pageDataList.maxOfOrNull { it.updatedAt } ?: updatedAt
            var sort = lastSort
            pageDataList.filter { it.updatedAt == time }.also {
                if (it.isNotEmpty()) {
                    sort = it.maxOf { it.sort }
                }
            }
            // The cursor must be stored before the recursive call below, because that call reads
            // it back to build its request; otherwise the same page would be fetched again.
            insertTimeSort(
                listOf(
                    TimeSort(
                        GROUP_LATEST_TIME,
                        time
                    ),
                    TimeSort(
                        GROUP_LATEST_SORT,
                        sort
                    )
                )
            )
            // A full page may mean more rows remain, so after a 500 ms pause the method restarts
            // from the saved cursor, while a short page ends the loop. For 230 new groups this
            // makes three requests returning 100, 100 and 30 rows.
            if (pageDataList.size < pageSize) {
                return@request result
            } else {
                delay(500)
                getDoctorGroupListFromServer()
                return@request result
            }
        }
    }

    /**
     * 插入单条数据
     */
    fun insertPatient(patient: Patient) {
        viewModelScope.launch {
            val start = System.currentTimeMillis()
            patientRepository.insertPatient(patient)
            AppLogger.error(
                Tag,
                "插入单条数据耗时" + (System.currentTimeMillis() - start) + "ms"
            )
        }
    }

    /**
     * Writes cursor rows; each sync passes its time and sort pair together in one call.
     */
    suspend fun insertTimeSort(groupList: List<TimeSort>) {
        patientRepository.insertTimeSort(groupList)
    }

    suspend fun queryAllPatientFilter() {
    }

    /**
     * Same cursor-driven loop as getDoctorGroupListFromServer, applied to patient–group relations
     * and using the GROUP_PATIENT_RELATION cursor keys.
     */
    fun queryDoctorGroupPatientListFromServer() {
        groupListForRemoteLd.interval = 500
        groupListForRemoteLd.request {
            val jsonObjectBuilder = JsonObjectBuilder()
            jsonObjectBuilder.addString(
                "doctorOperatorId",
                UserManager.getInstance().user.userId
            )
            jsonObjectBuilder.addNumber("pageNo", 1)
            jsonObjectBuilder.addNumber("pageSize", pageSize)
            val updatedAt = queryValueByType(GROUP_PATIENT_RELATION_LATEST_TIME) ?: 0L
            val lastSort = queryValueByType(GROUP_PATIENT_RELATION_LATEST_SORT) ?: 0L
            if (updatedAt != 0L) {
                jsonObjectBuilder.addNumber(
                    "updatedAt",
                    updatedAt
                )
            }
            jsonObjectBuilder.addNumber("sort", lastSort)
            val requestBody = jsonObjectBuilder.toString().toRequestBody()
            val result =
                api.getDoctorGroupListFromServer(requestBody)
            val currentTimeMillis = System.currentTimeMillis()
            val pageDataList = result.data ?: listOf()
            val deleteList = pageDataList.filter { it.usableFlag != "USABLE" }
            // Relations not marked USABLE go through deletePatientGroupRelations; the rest are
            // inserted.
            deletePatientGroupRelations(deleteList)
            val insertList = pageDataList.filter { it.usableFlag == "USABLE" }
            patientRepository.insertGroupPatientRelations(insertList)
            // For relations at times 3 and 9, with sorts 2 and 6 at time 9, the stored cursor
            // becomes time 9 and sort 6. An empty page writes the old values back unchanged.
            val time = pageDataList.maxOfOrNull { it.updatedAt } ?: updatedAt
            var sort = lastSort
            pageDataList.filter { it.updatedAt == time }.also {
                if (it.isNotEmpty()) {
                    sort = it.maxOf { it.sort }
                }
            }
            insertTimeSort(
                listOf(
                    TimeSort(
                        GROUP_PATIENT_RELATION_LATEST_TIME,
                        time
                    ),
                    TimeSort(
                        GROUP_PATIENT_RELATION_LATEST_SORT,
                        sort
                    )
                )
            )
            // The relation sync continues only while pages come back holding the full pageSize.
            if (pageDataList.size < pageSize) {
                return@request result
            } else {
                delay(500)
                queryDoctorGroupPatientListFromServer()
                return@request result
            }
        }
    }

    suspend fun queryExistsGroupedPatient(): Boolean {
        return patientRepository.queryExistsGroupedPatient()
    }

    suspend fun queryGroupByPatientId(patientId: String): List<PatientWithGroup> {
        // Returns a new mutable copy of the repository result.
        return patientRepository.queryGroupByPatientId(patientId).toMutableList()
    }

    suspend fun queryPatientByGroupId(groupId: String): List<Patient> {
        // Group id "0" selects patients in no group through queryUnGroupPatients instead of a
        // lookup by group id.
        return if (groupId == "0") {
            patientRepository.queryUnGroupPatients().toMutableList()
        } else {
            patientRepository.queryPatientByGroupId(groupId).toMutableList()
        }
    }

    /**
     * Type 0 updates patientNetCountLiveData and type 1 updates patientScanCountLiveData. Any
     * other type runs the query but publishes nothing.
     */
    fun queryTodayNewCount(type: Int) {
        // viewModelScope launches on the main dispatcher, which the direct value assignments below
        // require.
        viewModelScope.launch {
            patientRepository.queryAddedCountToday(type).also {
                when (type) {
                    0 -> {
                        patientNetCountLiveData.value = it
                        patientNetCountLiveData.postValue(patientNetCountLiveData.value)
                    }
                    1 -> {
                        patientScanCountLiveData.value = it
                        patientScanCountLiveData.postValue(patientScanCountLiveData.value)
                    }
                }
            }
        }
    }

    /**
     * Returns null when no value is stored for the key; the sync methods in this class then treat
     * the cursor as 0.
     */
    suspend fun queryValueByType(type: String): Long? {
        return patientRepository.queryValueByType(type)
    }

    /**
     * Returns the matches to a suspending caller and logs the search time, keyword and result
     * size.
     */
    suspend fun searchPatientByName(name: String): List<Patient> {
        val start = System.currentTimeMillis()
        return patientRepository.searchPatient(name).also {
            AppLogger.error(
                Tag,
                "搜索患者耗时" + (System.currentTimeMillis() - start) + "ms关键字" + name + "结果size：" + it.size
            )
        }
    }

    /**
     * For callers that cannot suspend: the matches are published to searchedPatientsLiveData
     * instead of returned.
     */
    fun searchPatientsByName(name: String) {
        viewModelScope.launchUI {
            val start = System.currentTimeMillis()
            patientRepository.searchPatient(name).also {
                AppLogger.error(
                    Tag,
                    "搜索患者耗时" + (System.currentTimeMillis() - start) + "ms关键字" + name + "结果size：" + it.size
                )
                searchedPatientsLiveData.value = it
            }
        }
    }

    /**
     * Read only inside method bodies, so it is already set when any logging call runs, even though
     * it is declared below them.
     */
    val Tag = "PatientListViewModel"

    /**
     * 更新单条数据
     */
    fun updatePatient(patient: Patient) {
        viewModelScope.launch {
            val start = System.currentTimeMillis()
            patientRepository.updatePatients(patient)
            AppLogger.error(
                Tag,
                "更新单条数据耗时" + (System.currentTimeMillis() - start) + "ms"
            )
        }
    }

    fun getPatient(patient: Patient) {
        viewModelScope.launch {
            val start = System.currentTimeMillis()
            patientRepository.queryPatient(patient)
            AppLogger.error(
                Tag,
                "获取单条数据耗时" + (System.currentTimeMillis() - start) + "ms"
            )
        }
    }

    /**
     * Patient sync following the same cursor loop as the group sync, with two additions: a per-day
     * rule for the updatedAt filter and a refresh of today's counts when the request finishes.
     */
    fun getPatientFromRemote() {
        patientForRemoteLd.interval = 500
        patientForRemoteLd.request {
            val jsonObjectBuilder = JsonObjectBuilder()
            jsonObjectBuilder.addString(
                "doctorOperatorId",
                UserManager.getInstance().user.userId
            )
            jsonObjectBuilder.addNumber("pageNo", 1)
            jsonObjectBuilder.addNumber("pageSize", pageSize)
            val updatedAt = queryValueByType(PATIENT_LATEST_TIME) ?: 0L
            val lastSort = queryValueByType(PATIENT_LATEST_SORT) ?: 0L
            // Date string saved after a sync, compared with today's date string to decide whether
            // this request is incremental.
            val lastPatientTime =
                KvStore.currentInstance(BaseApp.getContext()).getString2("lastPatientTime")
            val currentTimeString = DateUtils.currentTimeString()
            // updatedAt is sent only when a cursor exists and the last saved date is today's or
            // missing. On the first sync of a new day it is left out, while the stored sort is
            // still sent.
            if ((currentTimeString == lastPatientTime || TextUtils.isEmpty(lastPatientTime)) && (updatedAt != 0L)) {
                jsonObjectBuilder.addNumber(
                    "updatedAt",
                    updatedAt
                )
            }
            jsonObjectBuilder.addNumber("sort", lastSort)
            val requestBody = jsonObjectBuilder.toString().toRequestBody()
            val result = api.getPatientFromRemote(requestBody)
            // A failed response returns before any delete, insert or cursor write, so the stored
            // cursor and saved date stay as they were.
            if (!result.isSuccess) {
                return@request result
            }
            val currentTimeMillis = System.currentTimeMillis()
            val pageDataList = result.data ?: listOf()
            val deleteList = pageDataList.filter { it.usableFlag != "USABLE" }
            patientRepository.deletePatientList(deleteList)
            val insertList = pageDataList.filter { it.usableFlag == "USABLE" }
            patientRepository.insertPatients(insertList)
            val time = pageDataList.maxOfOrNull { it.updatedAt } ?: updatedAt
            var sort = lastSort
            pageDataList.filter { it.updatedAt == time }.also {
                if (it.isNotEmpty()) {
                    sort = it.maxOf { it.sort }
                }
            }
            insertTimeSort(
                listOf(
                    TimeSort(
                        PATIENT_LATEST_TIME,
                        time
                    ),
                    TimeSort(
                        PATIENT_LATEST_SORT,
                        sort
                    )
                )
            )
            // After the final short page, today's date is saved, so later syncs the same day send
            // updatedAt.
            if (pageDataList.size < pageSize) {
                KvStore.currentInstance(BaseApp.getContext())
                    .putString("lastPatientTime", DateUtils.currentTimeString())
                return@request result
            } else {
                // For a full page, the next request is started before today's date is saved.
                delay(500)
                getPatientFromRemote()
                KvStore.currentInstance(BaseApp.getContext())
                    .putString("lastPatientTime", DateUtils.currentTimeString())
                return@request result
            }
        }
        // When the request finishes, today's added counts are queried again for both type 0 and
        // type 1.
        patientForRemoteLd.onFinish {
            queryTodayNewCount(0)
            queryTodayNewCount(1)
        }
    }

    suspend fun getRelationByPatient(patientId: String): List<PatientGroupRelation> {
        return patientRepository.getRelationByPatient(patientId).toMutableList()
    }

    fun initData() {
        // Returns without syncing when DebugUtils.shouldSkipInit() is true.
        if (DebugUtils.shouldSkipInit()) return
        // The three syncs start one after another without waiting for each other; each has its own
        // actuator and cursor keys.
        getPatientFromRemote()
        getDoctorGroupListFromServer()
        queryDoctorGroupPatientListFromServer()
    }

}
