/*
 * Stores one row per link between a group and a patient. PatientWithGroup uses this table as its
 * junction to resolve a patient's groups.
 */
package com.torrenix.basics.roomDB

import androidx.room.ColumnInfo
import androidx.room.Entity
import java.io.Serializable

/**
 * The composite key (group_id, patient_id) means inserting the same pair again with REPLACE
 * overwrites the old link. patient_id is indexed for lookups by patient alone, and id is an
 * ordinary column, not the key.
 */
@Entity(tableName = "group_patient_table", primaryKeys = ["group_id", "patient_id"])
data class PatientGroupRelation(
    @ColumnInfo(name = "master_user_id")
    val masterUserId: String,
    @ColumnInfo(name = "patient_id", index = true)
    val patientId: String,
    @ColumnInfo(name = "created_at")
    val createdAt: Long,
    @ColumnInfo(name = "created_by")
    val createdBy: String,
    @ColumnInfo(name = "doctor_id")
    val doctorId: String,
    @ColumnInfo(name = "doctor_operator_id")
    val doctorOperatorId: String,
    @ColumnInfo(name = "group_id")
    val groupId: String,
    @ColumnInfo(name = "group_name")
    val groupName: String,
    val id: Int,
    @ColumnInfo(name = "updated_at")
    val updatedAt: Long,
    @ColumnInfo(name = "updated_by")
    val updatedBy: String,
    @ColumnInfo(name = "usable_flag")
    val usableFlag: String,
    var sort: Long
) : Serializable
