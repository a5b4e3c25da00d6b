/*
 * Holds disease home-page data as a Parcelable. convertEmptyItem turns its banner list into
 * generic EntryItem objects for a banner view.
 */
package com.torrenix.doctor2.module.diseaseCenter.model

import android.os.Parcelable
import com.torrenix.doctor2.module.comm.bean.EntryItem
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DiseaseHomeModel(
    var homeBannerDTOList: MutableList<HomePageDTO>? = ArrayList(),
    var intro: String? = "",
    var name: String? = ""
) : Parcelable {

    /**
     * Copies each banner's positionImage and positionLink into a new EntryItem in order. A null
     * banner list yields an empty list.
     */
    fun convertEmptyItem(): List<EntryItem> {
        val list = mutableListOf<EntryItem>()
        homeBannerDTOList?.forEach {
            val entryItem = EntryItem()
            entryItem.remotePicAddress = it.positionImage
            entryItem.url = it.positionLink
            list.add(entryItem)
        }
        return list
    }

}
