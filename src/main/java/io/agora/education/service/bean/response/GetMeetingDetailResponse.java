/*
 * Carries a meeting-detail reply: a numeric code, a message and a DataBean holding the meeting's
 * fields, each reached through plain getters and setters. getData may return null if no data was
 * set. Most fields come back exactly as stored. The one exception is getSafeUserType, which turns
 * the loosely typed userType into an int with a fallback, so a caller needing a number need not
 * check its type.
 */
package io.agora.education.service.bean.response;

import java.io.Serializable;

public class GetMeetingDetailResponse implements Serializable {
    /**
     * Status code of the reply; as a primitive it reads 0 until set.
     */
    private int code;
    /**
     * Null until set, so check it before reading meeting fields.
     */
    private DataBean data;
    private String message;

    public int getCode() {
        return code;
    }

    /**
     * Returns the same DataBean instance that was stored, so changes made through it show in this
     * response.
     */
    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Meeting record, Serializable like its holder, so a whole reply can be written out as one
     * object graph only if the values put in its Object-typed fields are serializable too.
     */
    public static class DataBean implements Serializable {

        /**
         * Times are kept as raw strings with no parsing or format check in this class.
         */
        private String actualFinishTime;
        private String actualStartTime;
        private int applicantType;
        private int audienceType;
        private String centerName;
        private String createTime;
        private long creatorId;
        /**
         * Typed as Object, so it holds whatever value is set, of any type; its getter hands it
         * back uncast and callers must check its type.
         */
        private Object department;
        /**
         * Integer rather than int, so unlike patientViewAmountBase it can be null; unboxing it
         * into an int when null throws NullPointerException.
         */
        private Integer doctorViewAmountBase;
        /**
         * Flags stored as ints, not booleans; no allowed values are checked here.
         */
        private int doctorViewAmountEnable;
        private int doctorViewListEnable;
        private boolean enableDoctorForbidChat;
        private boolean enableMeetingOpen;
        private Object enrollmentIds;
        private String headImage;
        private String hospital;
        /**
         * Identifiers id, creatorId and lecturerUserId are longs, while threePlatformId and
         * webinarId are ints.
         */
        private long id;
        /**
         * The getter isEnrollment and setter setEnrollment both act on this field; the setter's
         * parameter has a different name, so no this prefix is needed.
         */
        private boolean isEnrollment;
        private String jobTitle;
        private String labelName;
        private Object lecturerIds;
        private Object lecturerNames;
        private long lecturerUserId;
        private String meetingBrief;
        /**
         * Stored as a plain int; the meaning of each value is not defined in this class.
         */
        private int meetingStatus;
        private String name;
        /**
         * Primitive, so it reads 0 when never set, whereas doctorViewAmountBase reads null.
         */
        private int patientViewAmountBase;
        private int patientViewAmountEnable;
        private int patientViewListEnable;
        private String reserveFinishTime;
        private String reserveStartTime;
        private String roomNo;
        /**
         * Booleans read false until set.
         */
        private boolean showReplayWhenFinish;
        private String summary;
        private int threePlatformId;
        private int type;
        private String userName;
        /**
         * Raw userType value; read it through getSafeUserType when an int is needed.
         */
        private Object userType;
        private Object userTypeStr;
        private int webinarId;

        public String getActualFinishTime() {
            return actualFinishTime;
        }

        public String getActualStartTime() {
            return actualStartTime;
        }

        public int getApplicantType() {
            return applicantType;
        }

        public int getAudienceType() {
            return audienceType;
        }

        public String getCenterName() {
            return centerName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public long getCreatorId() {
            return creatorId;
        }

        public Object getDepartment() {
            return department;
        }

        /**
         * May return null; see the field.
         */
        public Integer getDoctorViewAmountBase() {
            return doctorViewAmountBase;
        }

        public int getDoctorViewAmountEnable() {
            return doctorViewAmountEnable;
        }

        public int getDoctorViewListEnable() {
            return doctorViewListEnable;
        }

        public Object getEnrollmentIds() {
            return enrollmentIds;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getHospital() {
            return hospital;
        }

        public long getId() {
            return id;
        }

        public String getJobTitle() {
            return jobTitle;
        }

        public String getLabelName() {
            return labelName;
        }

        public Object getLecturerIds() {
            return lecturerIds;
        }

        public Object getLecturerNames() {
            return lecturerNames;
        }

        public long getLecturerUserId() {
            return lecturerUserId;
        }

        public String getMeetingBrief() {
            return meetingBrief;
        }

        public int getMeetingStatus() {
            return meetingStatus;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns 0 when the value was never set.
         */
        public int getPatientViewAmountBase() {
            return patientViewAmountBase;
        }

        public int getPatientViewAmountEnable() {
            return patientViewAmountEnable;
        }

        public int getPatientViewListEnable() {
            return patientViewListEnable;
        }

        public String getReserveFinishTime() {
            return reserveFinishTime;
        }

        public String getReserveStartTime() {
            return reserveStartTime;
        }

        /**
         * Room number kept as a string, so leading zeros or letters survive unchanged.
         */
        public String getRoomNo() {
            return roomNo;
        }

        /**
         * @return userType 转成的整数，为空或无法解析时返回 2
         */
        public int getSafeUserType() {
            // userType.toString() throws NullPointerException when userType is null, and parseInt
            // throws NumberFormatException on text that is not a whole int; both land in the catch
            // below.
            try {
                // Examples: Integer 3 or the string "3" give 3; a Double 3.0 prints as "3.0",
                // which parseInt rejects, so it yields 2.
                return Integer.parseInt(userType.toString());
            } catch (Exception e) {
                // Catching Exception covers both failures, so this method never throws; a real
                // userType of 2 and a failed parse give the same result, so callers cannot tell
                // them apart.
                return 2;
            }
        }

        public String getSummary() {
            return summary;
        }

        public int getThreePlatformId() {
            return threePlatformId;
        }

        public int getType() {
            return type;
        }

        public String getUserName() {
            return userName;
        }

        /**
         * Returns the raw value, possibly null or non-numeric, unlike getSafeUserType.
         */
        public Object getUserType() {
            return userType;
        }

        public Object getUserTypeStr() {
            return userTypeStr;
        }

        public int getWebinarId() {
            return webinarId;
        }

        public boolean isEnableDoctorForbidChat() {
            return enableDoctorForbidChat;
        }

        public boolean isEnableMeetingOpen() {
            return enableMeetingOpen;
        }

        public boolean isEnrollment() {
            return isEnrollment;
        }

        public boolean isShowReplayWhenFinish() {
            return showReplayWhenFinish;
        }

        public void setActualFinishTime(String actualFinishTime) {
            this.actualFinishTime = actualFinishTime;
        }

        public void setActualStartTime(String actualStartTime) {
            this.actualStartTime = actualStartTime;
        }

        public void setApplicantType(int applicantType) {
            this.applicantType = applicantType;
        }

        public void setAudienceType(int audienceType) {
            this.audienceType = audienceType;
        }

        public void setCenterName(String centerName) {
            this.centerName = centerName;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreatorId(long creatorId) {
            this.creatorId = creatorId;
        }

        public void setDepartment(Object department) {
            this.department = department;
        }

        /**
         * Accepts null, unlike the int setters for the other count fields.
         */
        public void setDoctorViewAmountBase(Integer doctorViewAmountBase) {
            this.doctorViewAmountBase = doctorViewAmountBase;
        }

        public void setDoctorViewAmountEnable(int doctorViewAmountEnable) {
            this.doctorViewAmountEnable = doctorViewAmountEnable;
        }

        public void setDoctorViewListEnable(int doctorViewListEnable) {
            this.doctorViewListEnable = doctorViewListEnable;
        }

        public void setEnableDoctorForbidChat(boolean enableDoctorForbidChat) {
            this.enableDoctorForbidChat = enableDoctorForbidChat;
        }

        public void setEnableMeetingOpen(boolean enableMeetingOpen) {
            this.enableMeetingOpen = enableMeetingOpen;
        }

        /**
         * Writes isEnrollment, which isEnrollment() then returns.
         */
        public void setEnrollment(boolean enrollment) {
            isEnrollment = enrollment;
        }

        public void setEnrollmentIds(Object enrollmentIds) {
            this.enrollmentIds = enrollmentIds;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public void setHospital(String hospital) {
            this.hospital = hospital;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setJobTitle(String jobTitle) {
            this.jobTitle = jobTitle;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }

        public void setLecturerIds(Object lecturerIds) {
            this.lecturerIds = lecturerIds;
        }

        public void setLecturerNames(Object lecturerNames) {
            this.lecturerNames = lecturerNames;
        }

        public void setLecturerUserId(long lecturerUserId) {
            this.lecturerUserId = lecturerUserId;
        }

        public void setMeetingBrief(String meetingBrief) {
            this.meetingBrief = meetingBrief;
        }

        public void setMeetingStatus(int meetingStatus) {
            this.meetingStatus = meetingStatus;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPatientViewAmountBase(int patientViewAmountBase) {
            this.patientViewAmountBase = patientViewAmountBase;
        }

        public void setPatientViewAmountEnable(int patientViewAmountEnable) {
            this.patientViewAmountEnable = patientViewAmountEnable;
        }

        public void setPatientViewListEnable(int patientViewListEnable) {
            this.patientViewListEnable = patientViewListEnable;
        }

        public void setReserveFinishTime(String reserveFinishTime) {
            this.reserveFinishTime = reserveFinishTime;
        }

        public void setReserveStartTime(String reserveStartTime) {
            this.reserveStartTime = reserveStartTime;
        }

        public void setRoomNo(String roomNo) {
            this.roomNo = roomNo;
        }

        public void setShowReplayWhenFinish(boolean showReplayWhenFinish) {
            this.showReplayWhenFinish = showReplayWhenFinish;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setThreePlatformId(int threePlatformId) {
            this.threePlatformId = threePlatformId;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * Any object is accepted; getSafeUserType decides later whether it parses as an int.
         */
        public void setUserType(Object userType) {
            this.userType = userType;
        }

        public void setUserTypeStr(Object userTypeStr) {
            this.userTypeStr = userTypeStr;
        }

        /**
         * Like every setter here, stores the value as given with no range check.
         */
        public void setWebinarId(int webinarId) {
            this.webinarId = webinarId;
        }
    }
}
