// Stand-in for Tencent IM SDK: a user's full profile, as kept by getUsersInfo/setSelfInfo.
package com.tencent.imsdk.v2;

import java.util.HashMap;
import java.util.Map;

public class V2TIMUserFullInfo extends V2TIMUserInfo {
    private final HashMap<String, byte[]> customInfo = new HashMap<>();

    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public Map<String, byte[]> getCustomInfo() {
        return customInfo;
    }
}
