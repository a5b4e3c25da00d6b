/*
 * Shows a meeting room's chat history once, when the view is created. initData reads the
 * PBMeetingInfo from the "meeting_info" argument, and initView builds the adapter over
 * messageList. onViewCreated then sends a GET to the live chat endpoint keyed by the room number.
 * getHistoryMessage uses the adapter built in initView, so it must run after it. A successful
 * reply with code 2000 replaces the whole list and redraws it; anything else leaves the list as it
 * was.
 */
package io.agora.education.classroom.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.doctor.R;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.module.education.bean.PBMeetingInfo;

import io.agora.education.base.BaseFragment;
import io.agora.education.classroom.adapter.ChatHistoryMessageAdapter;
import io.agora.education.service.bean.response.HistoryMessageResponse;
import io.agora.education.util.HttpRequestManager;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageHistoryFragment extends BaseFragment {
    public static final String TAG = ChatMessageHistoryFragment.class.getSimpleName();

    @BindView(R.id.rcv_audience)
    RecyclerView rcv_audience;

    ChatHistoryMessageAdapter chatHistoryMessageAdapter;
    /**
     * Backing list held by the adapter; replies swap its contents in place.
     */
    private List<HistoryMessageResponse.DataBean> messageList = new ArrayList<>();

    PBMeetingInfo meetingInfo;

    /**
     * Skips the request when the meeting or its room number is missing or empty, and no error is
     * shown.
     */
    private void getHistoryMessage() {
        if (meetingInfo != null && !TextUtils.isEmpty(meetingInfo.roomNo)) {
            HttpRequestManager.getInstance().getRequest(ApiHosts.getAiLiveApiUrl("/live/chatting?id=" + meetingInfo.roomNo), null, new GCallback<HistoryMessageResponse>() {
                @Override
                public void onGSuccess(GResponse<HistoryMessageResponse> historyMessageResponseGResponse) {
                    if (historyMessageResponseGResponse.isOk() && historyMessageResponseGResponse.data.getCode() == 2000) {
                        // Clear followed by addAll makes each reply a full replacement, never a
                        // merge.
                        messageList.clear();
                        messageList.addAll(historyMessageResponseGResponse.data.getData());
                        chatHistoryMessageAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    protected void initData() {
        // Throws if the fragment was created without arguments, because getArguments() then
        // returns null.
        meetingInfo = (PBMeetingInfo) (ChatMessageHistoryFragment.this.getArguments()).getSerializable("meeting_info");
    }

    @Override
    protected int getLayoutResId() {
        // Reuses the audience list layout, whose RecyclerView id is rcv_audience.
        return R.layout.fragment_audience;
    }

    @Override
    protected void initView() {
        chatHistoryMessageAdapter = new ChatHistoryMessageAdapter(R.layout.item_history_message, messageList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Stacks items from the bottom of the view.
        linearLayoutManager.setStackFromEnd(true);
        rcv_audience.setLayoutManager(linearLayoutManager);
        rcv_audience.setAdapter(chatHistoryMessageAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fetched here rather than in onResume, so the history loads once per created view.
        getHistoryMessage();
    }
}
