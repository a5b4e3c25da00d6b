package com.torrenix.basics.roomDB

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import java.io.Serializable

/**
 * 患者和分组的多对多聚合关系
 * 一个患者可以属于多个分组
 * 一个分组可以包含多个患者
 */
data class PatientWithGroup(
    @Embedded
    val patient: Patient,
    @Relation(
        parentColumn = "patient_id",
        entityColumn = "group_id",
        associateBy = Junction(PatientGroupRelation::class)
    )
    val groupList: List<GroupData>
) : Serializable
