/*
 * Chat-forbidden state: the chat fragment is never added, the chat title is left out of the tabs,
 * and every chat call is ignored. Without a chat tab, the three-tab form shifts the audience tab
 * to index 1. The visible container therefore follows the shortened title list that
 * initTabFragment builds.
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

public class ChatRoomForbiddenState extends ChatRoomState {
    @Override
    public void setFragmentVisibleByTabIndex(int tabIndex, FrameLayout intro, FrameLayout chat) {
        // With only the intro tab, the index is ignored: intro is always shown and chat always
        // hidden.
        intro.setVisibility(View.VISIBLE);
        chat.setVisibility(View.GONE);
    }

    /**
     * Chat calls are dropped because the chat fragment is not part of this state's layout.
     */
    @Override
    public void setMuteLocal(ChatRoomFragment chatRoomFragment, boolean muteLocal) {

    }

    @Override
    public void setMuteAll(ChatRoomFragment chatRoomFragment, boolean muteAll) {

    }

    @Override
    public void setChatAvailable(ChatRoomFragment chatRoomFragment, boolean chatAvailable) {

    }

    @Override
    public void addMessage(ChatRoomFragment chatRoomFragment, ChannelMsg.ChatMsg chatMsg) {

    }

    @Override
    public void initTabFragment(List<String> titles, FragmentManager fragmentManager,
                                Fragment introduceFragment, Fragment chatFragment) {
        titles.clear();
        titles.add("简介");
        // Only the introduction fragment is removed and re-added; the chat fragment passed in is
        // left untouched.
        fragmentManager.beginTransaction()
                .remove(introduceFragment)
                .commitNowAllowingStateLoss();
        fragmentManager.beginTransaction()
                .add(R.id.layout_introduction, introduceFragment)
                .show(introduceFragment)
                .commitNowAllowingStateLoss();
    }

    @Override
    public void initTabFragment(List<String> titles, FragmentManager fragmentManager,
                                Fragment introduceFragment, Fragment chatFragment,
                                Fragment audienceFragment) {
        titles.clear();
        // The title order intro then audience sets the indices that the four-argument visibility
        // method expects.
        titles.add("简介");
        titles.add("观众");
        fragmentManager.beginTransaction()
                .remove(introduceFragment)
                .remove(audienceFragment)
                .commitNowAllowingStateLoss();
        fragmentManager.beginTransaction()
                .add(R.id.layout_introduction, introduceFragment)
                .add(R.id.layout_audience_list, audienceFragment)
                .show(introduceFragment)
                .show(audienceFragment)
                .commitNowAllowingStateLoss();
    }

    @Override
    public void setFragmentVisibleByTabIndex(int tabIndex, FrameLayout intro, FrameLayout chat, FrameLayout audience) {
        intro.setVisibility(View.GONE);
        audience.setVisibility(View.GONE);
        chat.setVisibility(View.GONE);
        // Chat stays hidden for every index, and index 1 selects audience; for example, tabIndex 1
        // shows only the audience list.
        switch (tabIndex) {
            case 0:
                intro.setVisibility(View.VISIBLE);
                break;
            case 1:
                audience.setVisibility(View.VISIBLE);
                break;
        }
    }
}
