// Stand-in for Tencent IM SDK: a request to add a user as a friend.
package com.tencent.imsdk.v2;

public class V2TIMFriendAddApplication {
    final String userID;

    public V2TIMFriendAddApplication(String userID) {
        this.userID = userID;
    }
}
