/*
 * Holds a parcelable mass-message card and maps it onto a new DoctorGroupMessageBean, copying
 * type, content and images across.
 */
package com.torrenix.doctor.module.chat.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 群发消息卡片的属性实体
 */
@Parcelize
data class MassMsgCard(var imgs: List<String>? = null,
                       var title: String? = "",
                       var type: String? = "",
                       var content: String? = "") : Parcelable {

    /**
     * 转换成医生群消息显示实体
     */
    fun toDoctorGroupMessageBean(massMsgSrc: String? = ""): DoctorGroupMessageBean {
        return DoctorGroupMessageBean().also {
            // The bean's title comes from massMsgSrc, not from this card's own title, which is
            // never copied; with the default argument it is empty.
            it.title = massMsgSrc
            it.businessType = this.type
            it.context = this.content
            it.images = this.imgs
        }
    }
}
