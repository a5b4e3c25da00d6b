/*
 * Room fills one group row and its patients in a single query, joining through
 * PatientGroupRelation from group_id to patient_id.
 */
package com.torrenix.basics.roomDB

import androidx.room.Embedded
import androidx.room.Ignore
import androidx.room.Junction
import androidx.room.Relation
import java.io.Serializable

/**
 * 用于一次查询出分组及其病人数据
 */
data class GroupWithPatient(
    @Embedded val groupData: GroupData,
    @Relation(
        parentColumn = "group_id",
        entityColumn = "patient_id",
        associateBy = Junction(PatientGroupRelation::class)
    )
    var patientList: List<Patient>
) : Serializable {
    @Ignore
    var selected: Boolean = false

    //将病人列表排序后返回
    val orderPatientList: List<Patient> get() {
        (patientList as MutableList<Patient>).sort()
        // The sort above runs in place, so patientList itself stays reordered after this getter
        // returns.
        return patientList
    }
}
