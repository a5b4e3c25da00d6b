/*
 * Mutable Parcelable record linking a platform id and that platform's user id to a userId, so it
 * can travel between Android components.
 */
package io.agora.education.service.bean.response

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ThreeUserIdBean(
        var threePlatformId: Int,
        var threeUserId: String,
        var userId: String) : Parcelable
