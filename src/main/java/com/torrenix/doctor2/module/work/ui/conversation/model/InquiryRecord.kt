/*
 * Models one inquiry record as a Parcelable data class, with its status and source codes, members,
 * tags and abilities. Equality and hashing use only id. areContentsTheSame compares status, tags
 * and data regardless of order. compareTo puts referral-tagged records first, then orders by
 * sortVal, then by start or accepted time depending on listType, and it writes a default sortVal
 * back into both records it compares. The companion builds Gson payloads for inquiry data and
 * member lists.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

import android.os.Parcelable
import com.torrenix.doctor.app.UserManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tencent.qcloud.tim.uikit.gjimmanage.message.IMMessageRoot
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.torrenix.doctor.app.GlobalEnv as DebugUtils
import kotlinx.android.parcel.Parcelize

@Parcelize
data class InquiryRecord(
        val abilities: List<Ability?>? = arrayListOf(),
        var listType: Int = 1,
        val appId: String? = "",
        var data: List<Data>? = arrayListOf(),
        val deadline: String? = "",
        val endTime: String? = "",
        val extra: Extra? = null,
        val id: Long = 0,
        val inquiryObject: InquiryObject? = InquiryObject(),
        var inquirySource: Int = 0,
        var lastMessage: IMMessageRoot? = null,
        var refreshMsg: MessageInfo? = null,
        var roomId: String? = null,
        var members: List<Member>? = arrayListOf(),
        val mos: List<Mo>? = arrayListOf(),
        val patientInfo: PatientInfo? = null,
        var roomInfo: RoomInfo? = RoomInfo(),
        val serviceName: String? = "",
        val sourceName: String? = "",
        val acceptedTime: String? = "",
        var source: String? = "",
        val startTime: String? = "",
        var status: Int? = 4,
        val tags: MutableList<Tags>? = null,
        var isSigned: Boolean = true,
        var showReferral: Boolean = false,
        var tcmEffGray: Boolean? = false,
        var sortVal: Int? = 0,
        var isAccept: Boolean? = false,
        var inquiryReferralBO: InquiryReferralBO? = InquiryReferralBO()
) : Parcelable, Comparable<InquiryRecord> {

    /**
     * Numeric status codes held in status; the static isInquiryEnd counts any value of 6 or more
     * as ended.
     */
    object STATUS {
        //已结束
        const val SUCCESS_FINISHED = 6

        //问诊中
        const val IN_INQUIRY = 5

        //智能首问
        const val IN_INQUIRY_WITH_INTELLIGENT = 10

        //已拒绝
        const val REFUSED = 7

        //问诊自动取消
        const val AUTO_CLOSED = 8

        //已取消
        const val CANCELED = 9

        //问诊已经被接单
        const val ASSIGNED = 4

        /**
         * 6 已结束 8 自动关单 9 已取消
         */
        fun isInquiryEnd(status: Int) = status >= SUCCESS_FINISHED

    }

    /**
     * Source codes kept as strings so they can be compared against the source field.
     */
    object SOURCE {

        //扫描上传报告
        const val SCAN_REPORT = "1016"

        //免费就医
        const val FREE_MEDICAL = "1017"

        //处方续方
        const val PRESCRIPTION_CONTINUE = "101701"

        //处方续方服务端提供的数据
        const val PRESCRIPTION_CONTINUE_SERVER = "101701_server"

        //付费问诊
        const val PAID = "911"

        //任意标识
        const val ANY = "911111"

    }

    companion object {

        /**
         * Wraps dataJson as a plain string property, not parsed, beside the fixed dataType 5 and
         * stage 1.
         */
        fun toDataJson(dataJson: String): JsonObject {
            val jsonObject = JsonObject()
            jsonObject.addProperty("dataType", 5)
            jsonObject.addProperty("dataJson", dataJson)
            jsonObject.addProperty("stage", 1)
            return jsonObject
        }

        /**
         * Returns a two-element array: the current doctor's entry first, then the patient's
         * account with memberRole 1.
         */
        fun toMemberJson(patientAccountId: String): JsonArray {
            val jsonArray = JsonArray()
            jsonArray.add(toMemberJson())
            val jsonObject = JsonObject()
            jsonObject.addProperty("memberAccountId", patientAccountId)
            jsonObject.addProperty("memberRole", 1)
            jsonArray.add(jsonObject)
            return jsonArray
        }

        fun toMemberJson(): JsonObject {
            val jsonObject = JsonObject()
            jsonObject.addProperty("memberAccountId", UserManager.getInstance().user.doctorId.toString())
            // The doctor's role is 5 in debug environments and 2 otherwise.
            jsonObject.addProperty("memberRole", if (DebugUtils.isDebug()) 5 else 2)
            return jsonObject
        }
    }

    fun areContentsTheSame(o: InquiryRecord): Boolean {
        // Each list is checked with containsAll in both directions, so order and duplicates are
        // ignored; if the receiver's tags or data is null, that check yields false, so two records
        // whose tags are both null never match.
        return this.status == o.status &&
                (this.tags?.containsAll(o.tags ?: arrayListOf()) ?: false) &&
                (o.tags?.containsAll(this.tags ?: arrayListOf()) ?: false) &&
                (o.data?.containsAll(this.data ?: arrayListOf()) ?: false) &&
                (this.data?.containsAll(o.data ?: arrayListOf()) ?: false)

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        // Instances of different runtime classes are never equal, even when their ids match.
        if (javaClass != other.javaClass) return false
        other as InquiryRecord
        if (id != other.id) return false
        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * 是否是智能首问
     */
    val isSmartInquiry: Boolean
        get() {
            // True when the status is 10 or any tag has key INTELLIGENT_INQUIRY; null tags count
            // as no match.
            return status == STATUS.IN_INQUIRY_WITH_INTELLIGENT || tags?.any { it.tagKey == "INTELLIGENT_INQUIRY" } ?: false
        }

    /**
     * 是否是视频问诊
     */
    fun isVideoInquiry(): Boolean {
        // Null entries in abilities are skipped, and a null list gives false.
        return abilities?.any { it?.abilityType == 1 } ?: false
    }

    fun isHasOnGoingVideoInquiry(): Boolean {
        // Looks up the member whose account id equals the logged-in doctor's id; no match, or a
        // null ongoingVideoInquiryId, is treated as 0 and gives false.
        return members?.firstOrNull {
            it.memberAccountId == UserManager.getInstance().user.doctorId
        }.let {
            (it?.ongoingVideoInquiryId ?: 0L) != 0L
        }
    }

    fun isInquiryAssigned(): Boolean {
        return status == STATUS.ASSIGNED
    }

    /**
     * A null status is read as 0, so it is not ended; status 10 is excluded even though it is
     * above 6, so 7 gives true and 10 gives false.
     */
    fun isInquiryEnd(): Boolean = (status
            ?: 0) >= STATUS.SUCCESS_FINISHED && status != STATUS.IN_INQUIRY_WITH_INTELLIGENT

    fun isInquirying(): Boolean = status == STATUS.IN_INQUIRY || status == STATUS.IN_INQUIRY_WITH_INTELLIGENT

    override fun compareTo(other: InquiryRecord): Int {
        //转诊问诊排在前面
        val item1ReferralTag = tags?.any { it.tagKey == "referralInquiry" } == true
        // A record with a referralInquiry tag sorts before one without, whatever their sortVal.
        val item2ReferralTag = other.tags?.any { it.tagKey == "referralInquiry" } == true
        if (item1ReferralTag != item2ReferralTag) {
            if (item1ReferralTag) return -1 else return 1
        }

        // A missing or zero sortVal becomes 999 in both records, so unranked records fall behind
        // ranked ones; for example, sortVal 2 against 999 gives -997.
        if (sortVal == null || sortVal == 0) {
            sortVal = 999
        }
        if (other.sortVal == null || other.sortVal == 0) {
            other.sortVal = 999
        }
        // For listType 1, equal sortVals are ordered by startTime strings in reverse.
        return if (listType == 1) {
            if (other.sortVal == sortVal) {
                (other.startTime ?: "").compareTo(this.startTime ?: "")
            } else {
                (sortVal ?: 999) - (other.sortVal ?: 999)
            }
        } else {
            // For any other listType, equal sortVals are ordered by acceptedTime strings
            // ascending.
            if (other.sortVal == sortVal) {
                (this.acceptedTime ?: "").compareTo(other.acceptedTime ?: "")
            } else {
                (sortVal ?: 999) - (other.sortVal ?: 999)
            }
        }
    }

}
