/*
 * Holds one quick-reply entry that can be parcelled and serialized with Gson's @Expose filtering.
 * Its identity rests on id alone.
 */
package com.torrenix.doctor2.module.work.ui.model

import android.os.Parcelable
import com.google.gson.annotations.Expose
import kotlinx.android.parcel.Parcelize

/**
 * 快捷回复
 */
@Parcelize
data class QuickExpressionModel(
    @Expose
    val id: Long? = 0,
    val headerId: Long? = 0,
    val doctorId: Long? = 0,
    val platformSwitch: Int? = 0,
    @Expose val platformType: Int? = 0, //2个人快捷回复
    @Expose var titleHeader: String? = "",
    @Expose val titleContent: String? = "",
    @Expose val platformName: String? = ""
) : Parcelable {
    /**
     * Two entries are equal when they are of exactly this class and have the same id, whatever
     * their text. hashCode follows the same rule, so sets treat entries with the same id,
     * including a null id, as duplicates.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (QuickExpressionModel::class.java != other::class.java) return false
        val other = other as QuickExpressionModel
        return other.id == id
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    val isPersonal: Boolean
        get() = platformType == 2
}
