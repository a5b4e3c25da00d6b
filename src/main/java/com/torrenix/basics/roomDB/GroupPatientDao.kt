/*
 * Room DAO that reads and writes groups, patients, group-patient links and the time_sort table.
 * Methods returning Flow re-run their query and emit a fresh list whenever a table they read
 * changes; suspend methods query once and return. Inserts use REPLACE, so a row with an existing
 * primary key is overwritten rather than rejected. Most reads keep only rows whose usable_flag is
 * 'USABLE'. The MAX(...) lookups, findPatientById, findTimeSortValue and updatePatientFocus do not
 * apply that filter. The relation queries (findGroupWithPatients, observeGroupsWithPatients,
 * findPatientsWithGroups) are marked @Transaction, so Room loads each parent row and its related
 * list in one transaction. getLatestGroupUpdatedAt returns Long?, which is null when group_table
 * has no rows.
 */
package com.torrenix.basics.roomDB

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * room数据库dao接口（数据库表的curd，以增删改查四个字母的缩写CURD来标记）
 *主要针对群组和群组-患者关联对象而建
 */
@Dao
interface GroupPatientDao {

    /**
     * 插入群组数据（如果冲突则替换）
     * */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGroups(groupList: List<GroupData>)

    /**
     * 删除群组列表信息
     * */
    @Delete
    suspend fun deleteGroups(groupList: List<GroupData>)

    /**
     * 实时监听可用群组列表
     * */
    @Query("SELECT * FROM group_table WHERE usable_flag='USABLE' ORDER by created_at desc")
    fun observeGroups(): Flow<MutableList<GroupData>>

    /**
     * 获取某个分组及其下所有患者
     * */
    @Transaction
    @Query("SELECT * FROM group_table WHERE usable_flag='USABLE' AND group_id=:groupId ORDER by created_at desc")
    suspend fun findGroupWithPatients(groupId: String): MutableList<GroupWithPatient>

    /**
     * 获取群组实时情况
     * */
    @Transaction
    @Query("SELECT * FROM group_table WHERE usable_flag='USABLE' ORDER by created_at desc")
    fun observeGroupsWithPatients(): Flow<MutableList<GroupWithPatient>>

    /**
     * 获取群组的最新更新时间
     * */
    @Query("SELECT MAX(updated_at) FROM group_table")
    @Transaction
    suspend fun getLatestGroupUpdatedAt(): Long?

    /**
     * 获取固定时间内，特定类型的患者数量
     * */
    @Query(
        "SELECT COUNT(created_at) FROM patient_table " +
                "WHERE source=:type AND usable_flag='USABLE' AND created_at BETWEEN :start AND :end "
    )
    /**
     * BETWEEN includes both ends, so start=1000 and end=2000 count rows created at exactly 1000
     * and at 2000. COUNT(created_at) skips rows whose created_at is NULL. The type argument is
     * compared with the source column.
     */
    @Transaction
    suspend fun countPatientsInPeriod(start: Long, end: Long, type: Int): Int

    /**
     * 获取特定类型患者的实时列表
     * */
    @Query(
        "SELECT * FROM patient_table " +
                "WHERE source=:type AND usable_flag='USABLE' ORDER by created_at desc"
    )
    /**
     * Emits the whole matching list again, newest created_at first, each time patient_table
     * changes. Rows are matched by comparing their source column with type.
     */
    @Transaction
    fun observePatientsByType(type: Int): Flow<MutableList<Patient>>

    /**
     * 插入群组-患者关联关系（如果冲突则替换）
     * */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGroupRelations(patientList: List<PatientGroupRelation>)

    /**
     * 删除群组-患者关联关系
     * */
    @Delete
    suspend fun deleteGroupRelations(patientGroupRelationList: List<PatientGroupRelation>)

    /**
     * 获取关联关系的最新更新时间
     * */
    @Query("SELECT MAX(updated_at) FROM group_patient_table")
    @Transaction
    suspend fun getLatestRelationUpdatedAt(): Long

    /**
     * 查询某个患者下关联的群组
     * */
    @Query("SELECT * FROM group_patient_table WHERE usable_flag='USABLE' AND patient_id=:patientId")
    suspend fun findGroupRelationsByPatientId(patientId: String): MutableList<PatientGroupRelation>

    /**
     * 返回指定ID的单个患者
     */
    @Query("SELECT * FROM patient_table WHERE patient_id = :patient_id")
    suspend fun findPatientById(patient_id: String): Patient

    /**
     * 按最近联系时间倒序实时监听可用患者列表
     */
    @Query("SELECT * FROM patient_table WHERE usable_flag='USABLE' ORDER by last_contact_time desc")
    fun observePatientsByLastContact(): Flow<MutableList<Patient>>

    /**
     * 插入患者数据（如果冲突则替换）
     * */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPatient(patient: Patient)

    /**
     * 更新患者数据
     */
    @Update
    suspend fun updatePatient(patient: Patient)

    /**
     * 删除患者
     * */
    @Delete
    suspend fun deletePatient(patient: Patient)

    /**
     * 批量删除患者
     * */
    @Delete
    suspend fun deletePatients(patientList: List<Patient>)

    /**
     * 批量插入患者数据（冲突时替换）
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPatients(patientList: List<Patient>)

    /**
     * 更新患者的关注状态
     */
    @Query("UPDATE patient_table SET is_focus=:status WHERE patient_id=:patientId")
    suspend fun updatePatientFocus(status: String,patientId: String)

    /**
     * 实时监听患者列表变化（Flow版本，用于需要反应式更新的场景）
     */
    @Query("SELECT * FROM patient_table WHERE usable_flag='USABLE' ORDER by created_at desc")
    fun observeUsablePatients(): Flow<MutableList<Patient>>

    /**
     * 查询名字带某某的可用患者
     */
    @Transaction
    @Query("SELECT * FROM patient_table WHERE name LIKE '%' || :searchName || '%' AND usable_flag='USABLE' ORDER by created_at desc")
    suspend fun searchPatientsByName(searchName: String): MutableList<Patient>

    /**
     * 查询未分组的可用患者
     */
    @Query("SELECT * FROM patient_table WHERE usable_flag='USABLE' AND (is_group='' OR is_group='0') ORDER by created_at desc")
    suspend fun findNonGroupPatients(): MutableList<Patient>

    /**
     * 查询所有患者的最新更新时间
     */
    @Query("SELECT MAX(update_at) FROM patient_table")
    @Transaction
    suspend fun getLatestPatientUpdatedAt(): Long

    /**
     * 查询所有患者表中是否有，isGroup 为1的患者数据，查询到返回true
     */
    @Query("select exists (select * from patient_table where usable_flag='USABLE' AND is_group='1')")
    suspend fun hasGroupPatients(): Boolean

    /**
     * 用于统计患者总数
     * 使用 Flow 返回，这样当数据变化时会自动更新
     */
    @Transaction
    @Query("SELECT COUNT(patient_id) FROM patient_table WHERE usable_flag='USABLE'")
    fun observeUsablePatientCount(): Flow<Int>

    /**
     * 插入排序时间数据（如果冲突则替换）
     * */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTimeSorts(groupList: List<TimeSort>)

    /**
     * 获取值
     * */
    @Transaction
    @Query("SELECT value FROM time_sort WHERE type=:type")
    suspend fun findTimeSortValue(type: String): Long

    /**
     * 获取指定患者及其所属的分组
     * */
    @Transaction
    @Query("SELECT * FROM patient_table WHERE patient_id=:patientId AND usable_flag='USABLE' ORDER by created_at desc")
    suspend fun findPatientsWithGroups(
        patientId: String
    ): MutableList<PatientWithGroup>
}
