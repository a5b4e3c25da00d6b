/*
 * Holds one page of conversation results: a code and message, paging numbers (page number, page
 * size, total pages, total records), a list of ConversationItemInfo entries and a separate list of
 * Strings. Each entry describes one group conversation: patient details, group name, group context
 * text, message time and an unread count. All members are plain stored values. Nothing computes
 * totalPageCount from totalRecordCount and pageSize, or checks that pageNo is in range, so callers
 * deciding whether more pages exist must use the numbers as received. Both lists are null until
 * set and are returned by reference.
 */
package com.torrenix.doctor2.module.work.bean;

import java.io.Serializable;
import java.util.List;

public class ConversationItemBean implements Serializable {

    private String code;
    /**
     * pageNo has no fixed base here; whether the first page is 0 or 1 depends on whoever fills it.
     */
    private int pageNo;
    private int pageSize;
    /**
     * Not derived: with totalRecordCount 45 and pageSize 20 one would expect 3 pages, but this
     * field holds whatever was set, so a mismatch is possible.
     */
    private int totalPageCount;
    private int totalRecordCount;
    private String message;
    private List<ConversationItemInfo> data;
    /**
     * A second list, of plain Strings, independent of data; the two are never combined here, and
     * either may be null.
     */
    private List<String> listData;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getPageNo() {
        return pageNo;
    }

    /**
     * Accepts any int, including negatives or values past totalPageCount.
     */
    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public int getTotalRecordCount() {
        return totalRecordCount;
    }

    public void setTotalRecordCount(int totalRecordCount) {
        this.totalRecordCount = totalRecordCount;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the stored list itself, so adding entries through it changes this bean.
     */
    public List<ConversationItemInfo> getData() {
        return data;
    }

    public void setData(List<ConversationItemInfo> data) {
        this.data = data;
    }

    public List<String> getListData() {
        return listData;
    }

    public void setListData(List<String> listData) {
        this.listData = listData;
    }

    /**
     * Static nested and Serializable, so an entry can be passed on its own without an outer
     * ConversationItemBean.
     */
    public static class ConversationItemInfo implements Serializable {

        /**
         * int id defaulting to 0; the String ids below are kept separately and are null until set.
         */
        private int id;
        private String groupId;
        /**
         * platformUserId, userId, doctorOperatorId and suffererOperatorId are independent Strings;
         * nothing here ties them together.
         */
        private String platformUserId;
        private String doctorOperatorId;
        private String userId;
        private String suffererOpenId;
        private String suffererUnionId;
        private String sufferName;
        private String sufferSex;
        /**
         * Age is a String here, unlike the int age in ConsultationItemInfo and
         * ConsultDescribeBean. Numeric use needs Integer.parseInt, which throws
         * NumberFormatException on non-numeric text or null.
         */
        private String sufferAge;
        private String sufferMobileNo;
        private String sufferAddress;
        private String sufferDiseaseName;
        private String sufferDiseaseCode;
        /**
         * Birth date is plain text; no parsing or age calculation from it happens here, so it and
         * sufferAge can disagree.
         */
        private String sufferDateBirth;
        private String sufferRelationShip;
        private String suffererOperatorId;
        private String eventType;
        private String groupName;
        private String groupContext;
        /**
         * Message time is a String, so ordering conversations by it as text is correct only if
         * every value uses one fixed-width format.
         */
        private String groupMsgTime;
        private String sufferHisCardNo;
        private String sufferWechatImg;
        /**
         * A long count; nothing here decrements it or keeps it from going negative.
         */
        private long unreadCount;
        /**
         * Kept as text like the other times; no Date conversion is done.
         */
        private String suffererSubscribeTime;
        private String baseId;
        private String sufferResource;

        public String getBaseId() {
            return baseId;
        }

        public void setBaseId(String baseId) {
            this.baseId = baseId;
        }

        public String getSufferResource() {
            return sufferResource;
        }

        public void setSufferResource(String sufferResource) {
            this.sufferResource = sufferResource;
        }

        public String getSuffererSubscribeTime() {
            return suffererSubscribeTime;
        }

        public void setSuffererSubscribeTime(String suffererSubscribeTime) {
            this.suffererSubscribeTime = suffererSubscribeTime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getPlatformUserId() {
            return platformUserId;
        }

        public void setPlatformUserId(String platformUserId) {
            this.platformUserId = platformUserId;
        }

        public String getDoctorOperatorId() {
            return doctorOperatorId;
        }

        public void setDoctorOperatorId(String doctorOperatorId) {
            this.doctorOperatorId = doctorOperatorId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getSuffererOpenId() {
            return suffererOpenId;
        }

        public void setSuffererOpenId(String suffererOpenId) {
            this.suffererOpenId = suffererOpenId;
        }

        public String getSuffererUnionId() {
            return suffererUnionId;
        }

        public void setSuffererUnionId(String suffererUnionId) {
            this.suffererUnionId = suffererUnionId;
        }

        public String getSufferName() {
            return sufferName;
        }

        public void setSufferName(String sufferName) {
            this.sufferName = sufferName;
        }

        public String getSufferSex() {
            return sufferSex;
        }

        public void setSufferSex(String sufferSex) {
            this.sufferSex = sufferSex;
        }

        public String getSufferAge() {
            return sufferAge;
        }

        public void setSufferAge(String sufferAge) {
            this.sufferAge = sufferAge;
        }

        public String getSufferMobileNo() {
            return sufferMobileNo;
        }

        public void setSufferMobileNo(String sufferMobileNo) {
            this.sufferMobileNo = sufferMobileNo;
        }

        public String getSufferAddress() {
            return sufferAddress;
        }

        public void setSufferAddress(String sufferAddress) {
            this.sufferAddress = sufferAddress;
        }

        public String getSufferDiseaseName() {
            return sufferDiseaseName;
        }

        public void setSufferDiseaseName(String sufferDiseaseName) {
            this.sufferDiseaseName = sufferDiseaseName;
        }

        public String getSufferDiseaseCode() {
            return sufferDiseaseCode;
        }

        public void setSufferDiseaseCode(String sufferDiseaseCode) {
            this.sufferDiseaseCode = sufferDiseaseCode;
        }

        public String getSufferDateBirth() {
            return sufferDateBirth;
        }

        public void setSufferDateBirth(String sufferDateBirth) {
            this.sufferDateBirth = sufferDateBirth;
        }

        public String getSufferRelationShip() {
            return sufferRelationShip;
        }

        public void setSufferRelationShip(String sufferRelationShip) {
            this.sufferRelationShip = sufferRelationShip;
        }

        public String getSuffererOperatorId() {
            return suffererOperatorId;
        }

        public void setSuffererOperatorId(String suffererOperatorId) {
            this.suffererOperatorId = suffererOperatorId;
        }

        public String getEventType() {
            return eventType;
        }

        public void setEventType(String eventType) {
            this.eventType = eventType;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupContext() {
            return groupContext;
        }

        public void setGroupContext(String groupContext) {
            this.groupContext = groupContext;
        }

        public String getGroupMsgTime() {
            return groupMsgTime;
        }

        public void setGroupMsgTime(String groupMsgTime) {
            this.groupMsgTime = groupMsgTime;
        }

        public String getSufferHisCardNo() {
            return sufferHisCardNo;
        }

        public void setSufferHisCardNo(String sufferHisCardNo) {
            this.sufferHisCardNo = sufferHisCardNo;
        }

        public String getSufferWechatImg() {
            return sufferWechatImg;
        }

        public void setSufferWechatImg(String sufferWechatImg) {
            this.sufferWechatImg = sufferWechatImg;
        }

        public long getUnreadCount() {
            return unreadCount;
        }

        /**
         * Overwrites the count rather than adding to it; callers that want to increment must read,
         * add and set.
         */
        public void setUnreadCount(long unreadCount) {
            this.unreadCount = unreadCount;
        }
    }
}
