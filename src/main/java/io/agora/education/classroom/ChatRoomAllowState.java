/*
 * Chat-allowed state: the tab list includes chat, and the two- or three-tab layout is built by
 * re-adding the fragments to their containers. Mute, availability and message calls are forwarded
 * directly to the chat fragment. Tab indices match the order in which initTabFragment fills the
 * titles: 0 is intro, 1 is chat and, in the three-tab form, 2 is audience.
 */
package io.agora.education.classroom;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torrenix.doctor.R;

import io.agora.education.classroom.bean.msg.ChannelMsg;
import io.agora.education.classroom.fragment.ChatRoomFragment;

import java.util.List;

public class ChatRoomAllowState extends ChatRoomState {

    @Override
    public void setFragmentVisibleByTabIndex(int tabIndex, FrameLayout intro, FrameLayout chat) {
        // Every container is hidden first, so at most one is visible; an index outside 0..1 leaves
        // both hidden.
        intro.setVisibility(View.GONE);
        chat.setVisibility(View.GONE);
        switch (tabIndex) {
            case 0:
                intro.setVisibility(View.VISIBLE);
                break;
            case 1:
                chat.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void setMuteLocal(ChatRoomFragment chatRoomFragment, boolean muteLocal) {
        // All chat calls in this state pass straight through to the fragment.
        chatRoomFragment.setMuteLocal(muteLocal);
    }

    @Override
    public void setMuteAll(ChatRoomFragment chatRoomFragment, boolean muteAll) {
        chatRoomFragment.setMuteAll(muteAll);
    }

    @Override
    public void setChatAvailable(ChatRoomFragment chatRoomFragment, boolean chatAvailable) {
        chatRoomFragment.setChatAvailable(chatAvailable);
    }

    @Override
    public void addMessage(ChatRoomFragment chatRoomFragment, ChannelMsg.ChatMsg chatMsg) {
        chatRoomFragment.addMessage(chatMsg);
    }

    @Override
    public void initTabFragment(List<String> titles, FragmentManager fragmentManager,
                                Fragment introduceFragment, Fragment chatFragment) {
        // The list is cleared and refilled in place, so the caller's list object sees the new
        // titles.
        titles.clear();
        titles.add("简介");
        titles.add("聊天");
        // Removal is committed synchronously before the add transaction, so fragments already
        // attached by an earlier state can be added again to these containers. Allowing state loss
        // lets this run even after the activity's state has been saved.
        fragmentManager.beginTransaction()
                .remove(introduceFragment)
                .remove(chatFragment)
                .commitNowAllowingStateLoss();
        fragmentManager.beginTransaction()
                .add(R.id.layout_introduction, introduceFragment)
                .add(R.id.layout_chat_room, chatFragment)
                .show(introduceFragment)
                .show(chatFragment)
                .commitNowAllowingStateLoss();
    }

    /**
     * @param titles 要显示的Tab标题列表
     */
    @Override
    public void initTabFragment(List<String> titles, FragmentManager fragmentManager,
                                Fragment introduceFragment, Fragment chatFragment,
                                Fragment audienceFragment) {
        // Three titles here make index 2 the audience tab in the four-argument
        // setFragmentVisibleByTabIndex.
        titles.clear();
        titles.add("简介");
        titles.add("聊天");
        titles.add("观众");
        fragmentManager.beginTransaction()
                .remove(introduceFragment)
                .remove(chatFragment)
                .remove(audienceFragment)
                .commitNowAllowingStateLoss();
        fragmentManager.beginTransaction()
                .add(R.id.layout_introduction, introduceFragment)
                .add(R.id.layout_chat_room, chatFragment)
                .add(R.id.layout_audience_list, audienceFragment)
                .show(introduceFragment)
                .show(chatFragment)
                .show(audienceFragment)
                .commitNowAllowingStateLoss();
    }

    @Override
    public void setFragmentVisibleByTabIndex(int tabIndex, FrameLayout intro, FrameLayout chat, FrameLayout audience) {
        // Example: tabIndex 2 hides intro and chat and shows only the audience container.
        intro.setVisibility(View.GONE);
        chat.setVisibility(View.GONE);
        audience.setVisibility(View.GONE);
        switch (tabIndex) {
            case 0:
                intro.setVisibility(View.VISIBLE);
                break;
            case 1:
                chat.setVisibility(View.VISIBLE);
                break;
            case 2:
                audience.setVisibility(View.VISIBLE);
                break;
        }
    }
}
