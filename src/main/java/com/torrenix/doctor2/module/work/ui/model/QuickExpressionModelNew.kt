/*
 * Parcelable wrapper that carries a whole list of quick replies as one value.
 */
package com.torrenix.doctor2.module.work.ui.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class QuickExpressionModelNew(
    var list: List<QuickExpressionModel>,
) : Parcelable {
}
