// Stand-in for Tencent IM SDK: the conversations of the logged-in user, in memory.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V2TIMConversationManager {
    final Map<String, V2TIMConversation> conversations = new HashMap<>();

    V2TIMConversation of(String conversationID) {
        V2TIMConversation c = conversations.get(conversationID);
        if (c == null) {
            conversations.put(conversationID, c = new V2TIMConversation(conversationID));
        }
        return c;
    }

    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        // The callback runs on the caller's thread before this call returns, whereas the SDK
        // answers later.
        callback.onSuccess(of(conversationID));
    }

    /** Conversations that hold messages, latest first; nextSeq is the offset of the page. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        List<V2TIMConversation> list = new ArrayList<>();
        for (V2TIMConversation c : conversations.values()) {
            if (c.getLastMessage() != null) {
                list.add(c);
            }
        }
        list.sort((a, b) -> Long.compare(b.getLastMessage().getTimestamp(), a.getLastMessage().getTimestamp()));
        int from = (int) Math.min(nextSeq, list.size());
        callback.onSuccess(new V2TIMConversationResult(new ArrayList<>(list.subList(from, Math.min(list.size(), from + count)))));
    }
}
