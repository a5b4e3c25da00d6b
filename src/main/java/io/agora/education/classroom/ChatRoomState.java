/*
 * Strategy base for the chat room tabs: each subclass decides which tabs exist, which fragments
 * are added to their containers and whether chat calls reach the chat fragment. Both operations
 * come in a two-container form and a form with an extra audience tab. initTabFragment fills the
 * titles, and the same index then drives setFragmentVisibleByTabIndex.
 */
package io.agora.education.classroom;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import io.agora.education.classroom.bean.msg.ChannelMsg;
import io.agora.education.classroom.fragment.ChatRoomFragment;

import java.util.List;

public abstract class ChatRoomState {

    /**
     * Stored by setContext for subclasses; the two shown states do not read it.
     */
    protected TabFragmentContext context;

    public void setContext(TabFragmentContext context) {
        this.context = context;
    }

    /**
     * tab is an index into the titles filled by the matching initTabFragment, so the same state
     * must build the tabs and handle selection.
     */
    public abstract void setFragmentVisibleByTabIndex(int tab, FrameLayout intro, FrameLayout chat);

    public abstract void setFragmentVisibleByTabIndex(int tab, FrameLayout intro, FrameLayout chat, FrameLayout audience);

    public abstract void setMuteLocal(ChatRoomFragment chatRoomFragment, boolean muteLocal);

    public abstract void setMuteAll(ChatRoomFragment chatRoomFragment, boolean muteAll);

    public abstract void setChatAvailable(ChatRoomFragment chatRoomFragment, boolean chatAvailable);

    public abstract void addMessage(ChatRoomFragment chatRoomFragment, ChannelMsg.ChatMsg chatMsg);

    /**
     * Implementations clear and refill the given titles list, and add fragments to containers in
     * the fragment manager.
     */
    public abstract void initTabFragment(List<String> titles, FragmentManager fragmentManager,
                                         Fragment introduceFragment, Fragment chatFragment);

    public abstract void initTabFragment(List<String> titles, FragmentManager fragmentManager,
                                         Fragment introduceFragment, Fragment chatFragment, Fragment audienceFragment);

}
