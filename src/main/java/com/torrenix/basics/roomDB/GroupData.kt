package com.torrenix.basics.roomDB

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * 医生自定义病人分组
 */
@Entity(tableName = "group_table")
data class GroupData(
    @ColumnInfo(name = "created_at") val createdAt: Long,
    @ColumnInfo(name = "created_by") val createdBy: String,
    @ColumnInfo(name = "doctor_id") val doctorId: String,
    @ColumnInfo(name = "doctor_operator_id") val doctorOperatorId: String,
    @PrimaryKey @ColumnInfo(name = "group_id") val groupId: String,
    @ColumnInfo(name = "group_name") var groupName: String,
    val id: String,
    @ColumnInfo(name = "updated_at") val updatedAt: Long,
    @ColumnInfo(name = "updated_by") val updatedBy: String,
    @ColumnInfo(name = "usable_flag") val usableFlag: String,
    var sort: Long
) : Serializable {
    /**
     * 选中状态，不存入数据库
     */
    @Ignore
    var selector: Boolean = false
}
