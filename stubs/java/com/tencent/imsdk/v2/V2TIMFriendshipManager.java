// Stand-in for Tencent IM SDK: the logged-in user's friend list, kept in memory.
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

public class V2TIMFriendshipManager {
    final Set<String> friends = new LinkedHashSet<>();

    /** A user already in the list is reported with result code 30515 (already a friend). */
    public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        String self = V2TIMManager.getInstance().getLoginUser();
        if (self == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
        } else if (TextUtils.isEmpty(application.userID) || application.userID.equals(self)) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "invalid userID");
        } else {
            V2TIMFriendOperationResult result = new V2TIMFriendOperationResult();
            result.userID = application.userID;
            boolean added = friends.add(application.userID);
            result.resultCode = added ? 0 : 30515;
            result.resultInfo = added ? "" : "already friend";
            callback.onSuccess(result);
        }
    }
}
