package com.torrenix.doctor2.module.education.bean

/**
 * One live meeting of a disease-centre list. meetingStatus: 0 not started, 1 live, 2 and 3 ended;
 * userType 0 is the speaker; audienceType 0 means viewers enroll first.
 */
data class MeetingListRecord(
    var meetingId: Long? = null,
    var name: String? = null,
    var audienceName: String? = null,
    var audienceType: Int? = null,
    var userType: Int? = null,
    var userName: String? = null,
    var lecturerNameList: List<String>? = null,
    var enrollmentCount: Int? = null,
    var isEnrollment: Boolean? = null,
    var applicantType: Int? = null,
    var meetingStatus: Int = 0,
    var reserveStartTime: String? = null,
    var actualStartTime: String? = null,
    var actualFinishTime: String? = null,
    var listPageImage: String? = null,
    var notStartedImage: String? = null,
    var showReplay: Boolean? = null,
    var replayDuration: Int? = null,
    var threePlatformId: Int? = null,
    var webinarId: Int? = null
) {
    fun isNotStartMeeting() = meetingStatus == 0

    fun isLivingMeeting() = meetingStatus == 1

    fun isEndMeeting() = meetingStatus >= 2

    /** A meeting not started that the viewer must enroll in before it can be opened. */
    fun isRouterToMeeting() = isNotStartMeeting() && audienceType == 0 && isEnrollment != true
}
