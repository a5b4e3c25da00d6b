package com.torrenix.doctor2.module.work.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * <p>
 * 描述：规格详细数据
 */
@Parcelize
data class ProviderGood(
    var resSku: ResSku? = ResSku(),
    var resSpu: ResSpu? = ResSpu(),
    var resOrg: ResOrg? = ResOrg(),
    var title: String? = ""
) : Parcelable
