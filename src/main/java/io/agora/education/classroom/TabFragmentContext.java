/*
 * Holds the current chat-room state and forwards every chat and tab call to it, so callers switch
 * behaviour by installing a different state. chatRoomState starts null, so setChatRoomState must
 * run before any other method or the forwarding call throws. setChatRoomState also passes this
 * context to the state through setContext. Two pairs of overloads cover layouts with two tabs and
 * with an added board tab.
 */
package io.agora.education.classroom;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import io.agora.education.classroom.bean.msg.ChannelMsg;
import io.agora.education.classroom.fragment.ChatRoomFragment;

import java.util.List;

public class TabFragmentContext {
    private ChatRoomState chatRoomState;


    public TabFragmentContext() {
    }

    public void addMessage(ChatRoomFragment chatRoomFragment, ChannelMsg.ChatMsg chatMsg) {
        chatRoomState.addMessage(chatRoomFragment, chatMsg);
    }

    public void setChatAvailable(ChatRoomFragment chatRoomFragment, boolean isEnable) {
        chatRoomState.setChatAvailable(chatRoomFragment, isEnable);
    }

    public void setMuteLocal(ChatRoomFragment chatRoomFragment, boolean isMuteAudio) {
        chatRoomState.setMuteLocal(chatRoomFragment, isMuteAudio);
    }

    public void setMuteAll(ChatRoomFragment chatRoomFragment, boolean isMuteChat) {
        chatRoomState.setMuteAll(chatRoomFragment, isMuteChat);
    }


    /**
     * Replaces the active state and hands it this context; later calls go to the new state.
     */
    public void setChatRoomState(ChatRoomState chatRoomState) {
        this.chatRoomState = chatRoomState;
        this.chatRoomState.setContext(this);
    }

    public ChatRoomState getChatRoomState() {
        return chatRoomState;
    }

    public void initTabFragment(List<String> mTitleDataList, FragmentManager supportFragmentManager,
                                Fragment introductionFragment, Fragment chatMessageHistoryFragment) {
        chatRoomState.initTabFragment(mTitleDataList, supportFragmentManager, introductionFragment, chatMessageHistoryFragment);

    }

    public void setFragmentVisibleByTabIndex(int index, FrameLayout layout_introduction, FrameLayout layout_chat_room) {
        chatRoomState.setFragmentVisibleByTabIndex(index, layout_introduction, layout_chat_room);
    }

    /**
     * Three-tab variant that also sets up the board fragment.
     */
    public void initTabFragment(List<String> mTitleDataList, FragmentManager supportFragmentManager,
                                Fragment introductionFragment, Fragment chatMessageHistoryFragment, Fragment boardFragment) {
        chatRoomState.initTabFragment(mTitleDataList, supportFragmentManager, introductionFragment, chatMessageHistoryFragment, boardFragment);

    }


    /**
     * Three-container variant; the index is applied across introduction, chat and board.
     */
    public void setFragmentVisibleByTabIndex(int index, FrameLayout layout_introduction,
                                             FrameLayout layout_chat_room, FrameLayout layout_board) {
        chatRoomState.setFragmentVisibleByTabIndex(index, layout_introduction, layout_chat_room, layout_board);
    }
}
