/*
 * Parcelable record of one video whose fields are all nullable strings, with equality and hash
 * based only on id.
 */
package com.torrenix.baiji.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MineVideoDetail(
    val coverUrl: String?,
    val id: String?,
    val materialId: String?,
    val materialTime: String?,
    val materialUrl: String?,
    val playbackCount: String?,
    val projectId: String?,
    val title: String?,
    val top: String?,
    val type: String?,
    val userId: String?,
    val weight: String?
    ) : Parcelable{
    /**
     * Two details with the same id are equal even when title, counts or URLs differ, replacing the
     * data class default.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other == null || javaClass != other.javaClass) return false

        other as MineVideoDetail

        if (id != other.id) return false
        return true
    }

    /**
     * Hashes id alone to stay consistent with equals; a null id hashes to 0.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }
}
