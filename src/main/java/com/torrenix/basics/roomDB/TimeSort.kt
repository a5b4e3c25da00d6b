/*
 * Keeps one Long per type key. Inserting an existing type with REPLACE overwrites its stored
 * value.
 */
package com.torrenix.basics.roomDB

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "time_sort")
data class TimeSort(
    @PrimaryKey(autoGenerate = false)
    val type: String,
    var value: Long = 0
) : Serializable
