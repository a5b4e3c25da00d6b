/*
 * Plain mutable record with no Serializable marker, unlike ChannelList and From in this package;
 * every string and extendMap default to null, and every number defaults to 0.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.message

class DoctorProviderInfo {
    var appId: String? = null
    var businessKey: String? = null
    var businessType: String? = null
    var createBy: String? = null
    var customData: String? = null
    var deleteTime: Int = 0
    var enable: Int = 0
    /**
     * ExtendMap declares no members, so this field can only show whether such an object is
     * present.
     */
    var extendMap: ExtendMap? = null
    var gmtCreate: String? = null
    var gmtUpdate: String? = null
    var id: Int = 0
    var intro: String? = null
    var name: String? = null
    var providerId: Long = 0
    var status: Int = 0
    var updateBy: String? = null
    var version: Int = 0
}
