/*
 * Provider side of an inquiry: the avatar plus doctor and provider ids, which default to 0.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.message

import java.io.Serializable

class InquiryObjectProviderInfo : Serializable {
    var avatar: String? = null
    var doctorId: Long = 0
    var providerId: Long = 0
}
