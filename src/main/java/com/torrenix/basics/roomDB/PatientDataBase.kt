/*
 * Keeps one shared Room database over the patient, group, relation and sort tables, built on the
 * first getInstance call.
 */
package com.torrenix.basics.roomDB

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.torrenix.doctor.app.BaseApp
import java.io.File

/**
 * Raising the version without a migration drops and recreates every table, because of
 * fallbackToDestructiveMigration.
 */
@Database(entities = [Patient::class,GroupData::class,PatientGroupRelation::class,TimeSort::class], version = 9)
@TypeConverters(UseDrugInfoListConverter::class)
abstract class PatientDataBase : RoomDatabase() {

    abstract fun getPatientDao(): GroupPatientDao

    companion object {
        /**
         * lazy is synchronized by default, so concurrent first calls build only one database.
         */
        private val instance: Lazy<PatientDataBase> = lazy {

            //这里路径去掉/files就在同名数据库了
            val path = (BaseApp.getContext().filesDir.path + File.separator + "databases" + File.separator + "hm_doctor_patient.db").replace("/files", "")
            // For example, filesDir "/data/user/0/app/files" gives
            // "/data/user/0/app/databases/hm_doctor_patient.db", since every "/files" is removed.
            Room.databaseBuilder(
                BaseApp.getContext(),
                PatientDataBase::class.java, path
            ).fallbackToDestructiveMigration()
                .build()

        }

        fun getInstance(): PatientDataBase {
            return instance.value
        }

    }
}
