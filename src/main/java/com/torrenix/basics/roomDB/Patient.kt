package com.torrenix.basics.roomDB

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.torrenix.doctor2.module.patient.bean.UseDrugInfoBean
import java.io.Serializable

@Entity(tableName = "patient_table")
data class Patient(
    //主键
    @ColumnInfo(name = "patient_id")
    @PrimaryKey(autoGenerate = false)
    var patientId: String,
    var age: String,
    @ColumnInfo(name = "created_at")
    var createdAt: Long = 0L,
    @ColumnInfo(name = "diagnose_lable")
    var diagnoseLable: String,
    var extend: String,
    @ColumnInfo(name = "is_focus")
    var isFocus: String,
    @ColumnInfo(name = "master_user_id")
    var masterUserId: String,
    var name: String,
    var remark: String,
    var sex: String,
    var source: Int = 0,
    @ColumnInfo(name = "update_at")
    var updatedAt: Long = 0L,
    @ColumnInfo(name = "usable_flag")
    var usableFlag: String,
    @ColumnInfo(name = "is_group", defaultValue = "")
    var isGroup: String,
    var sort: Long,
    var finishCount: Int = 0,
    //dtp患者id
    var dtpPatientId: Long
    //dtpUserMedicineRecordList 服药信息
    , var dtpUserMedicineRecordList: List<UseDrugInfoBean>,
    //购药
    @ColumnInfo(name = "buy_drug_count")
    var buyDrugCount : Int = 0,
    @ColumnInfo(name = "last_contact_time")
    var lastContactTime: String?


) : Serializable, Comparable<Patient> {


    @Ignore
    var selector: Boolean = false


    @Ignore
    var letters: String = ""

    /**
     * @Ignore 不参与数据库存储
     */
    @Ignore
    var changeable: Boolean = true

    @Ignore
    var remindStatus: String = "0"

    @Ignore
    var validStatus: String = "0"

    /**
     * Sorts newest first, because a later createdAt on this patient gives a negative result. Each
     * time is cut to whole seconds, so patients created within the same second compare equal. For
     * example, other 5000 and this 3000 give a positive result.
     */
    override fun compareTo(other: Patient): Int {
        return (other.createdAt / 1000).compareTo(this.createdAt / 1000)
    }
}
