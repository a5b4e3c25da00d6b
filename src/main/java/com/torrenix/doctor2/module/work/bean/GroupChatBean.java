/*
 * Bundles a group's GroupInfo with a list of V2TIMUserInfo profiles for that group into one
 * Serializable object. Both fields start null and change only through the setters, and the getters
 * return the stored references. Serializing it needs both library types to be Serializable too.
 */
package com.torrenix.doctor2.module.work.bean;

import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 获取群聊信息的
 */
public class GroupChatBean implements Serializable {

    /**
     * 获取群聊信息
     */
    private GroupInfo groupInfo;

    /**
     * groupId对应的用户信息
     */
    private List<V2TIMUserInfo> timUserProfiles;

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public List<V2TIMUserInfo> getTimUserProfiles() {
        return timUserProfiles;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void setTimUserProfiles(List<V2TIMUserInfo> timUserProfiles) {
        this.timUserProfiles = timUserProfiles;
    }
}
