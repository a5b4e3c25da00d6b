package com.torrenix.doctor2.module.work.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import json.JsonObjectBuilder;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.view.ListEmptyView;
import com.torrenix.basics.view.widget.CircleImageView;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.MultiActivity;
import com.torrenix.doctor2.module.auth.OnSuccessListener;
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity;
import com.torrenix.doctor2.module.work.bean.ConversationItemBean;
import com.torrenix.doctor2.module.work.bean.CreateGroupChatResponse;
import com.torrenix.doctor2.module.work.bean.PatientBean;
import com.torrenix.doctor2.utils.ClickUtils;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import http.HttpClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.common.EditTextUtil;
import app.common.ToastUtils;
import divider.ItemDividerDecoration;
import app.imageloader.ImageLoaderHolder;
import app.chat.push.ImPushManager;

/**
 * Search over the doctor's patient conversations. An intent extra "filter" switches to filter
 * mode, where only rows that already have a group id are listed.
 */
@Route(path = "/work/chatlist_search")
public class ConversationSearchActivity extends MultiActivity {
    @BindView(R.id.searchView)
    EditText searchView;
    @BindView(R.id.cleanView)
    ImageView cleanView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private ListEmptyView emptyView;
    private final ConversationListAdapter adapter = new ConversationListAdapter();

    /**
     * Only one search request runs at a time. Text typed while it runs is picked up in onGFinish.
     */
    private boolean searching = false;
    /**
     * Last page placed in the list. Load-more asks for pageNo + 1, and a failed search leaves it
     * unchanged.
     */
    private int pageNo = 1;

    // 列表过滤模式，
    boolean filterMode = false;

    /**
     * 这个时候要进入会话页面了，如果有必要，同时创建群组，履行群组绑定。
     */
    private void prepareAndOpenChat(ConversationItemBean.ConversationItemInfo item) {

        // The loading view is shown here. Every path out must hide it, either through
        // showErrorAndStop or at the end of launchChatActivity.
        mUIHelper.onLoading(true, 0, "");

        // 已经有群了，直接打开，不需要可绑定
        if (!TextUtils.isEmpty(item.getGroupId())) {
            // A group already exists, so no bind request is sent.
            openChat(item);
            return;
        }

        // 提取出用户的ID
        String userId = item.getUserId();
        // No user id means the patient is not activated, so no group can be created.
        if (TextUtils.isEmpty(userId)) {
            showErrorAndStop("该患者未激活");
            return;
        }

        JsonObjectBuilder jsonBuilder = new JsonObjectBuilder();
        // 医生用户编码
        jsonBuilder.addString("doctorOperatorId", UserManager.getInstance().getUser().getUserId());
        jsonBuilder.addString("suffererOperatorId", userId);
        jsonBuilder.addString("groupType", "Public");
        jsonBuilder.addString("groupName", "");
        jsonBuilder.addString("sourceChannel", "2");

        HttpClient.post(ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/aicenter/imService/addDoctorWorkshop"))
                .upJson(jsonBuilder.toString())
                .tag(this)
                .execute(new GCallback<CreateGroupChatResponse>(null, true) {
                    @Override
                    protected void onGError(int gStatusCode, String gErrorMessage) {
                        super.onGError(gStatusCode, gErrorMessage);
                        showErrorAndStop(gErrorMessage);
                    }

                    @Override
                    public void onGSuccess(GResponse<CreateGroupChatResponse> response) {
                        if (response == null || response.data == null || response.data.getData() == null) {
                            showErrorAndStop("创建群组失败");
                            return;
                        }
                        // The new group id is written onto the listed item, so a second tap on the
                        // same row opens the chat directly.
                        item.setGroupId(response.data.getData().getGroupId());
                        openChat(item);
                    }
                });
    }

    // 执行会话跳转界面的方法
    private void launchChatActivity(ConversationItemBean.ConversationItemInfo item) {
        // 设置自动登录
        getSharedPreferences("userInfo", MODE_PRIVATE).edit().putBoolean("auto_login", true).commit();

        // Type 2 with the group id as chat id; the chat name is left empty.
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(2);
        chatInfo.setId(item.getGroupId());
        chatInfo.setChatName("");
        Bundle bundle = new Bundle();
        bundle.putSerializable("chatInfo", chatInfo);


        // Patient details for the chat screen, copied from the search row under the key "Patient".
        PatientBean.DataBean o = new PatientBean.DataBean();
        o.setWechatId(item.getSuffererUnionId());
        o.setUserId(item.getUserId());
        o.setName(item.getSufferName());
        o.setSuffererOpenId(item.getSuffererOpenId());
        o.setBaseId(item.getBaseId());
        o.setGroupId(item.getGroupId());
        o.setSex(item.getSufferSex());
        o.setAge(item.getSufferAge());

        bundle.putSerializable("Patient", o);
        bundle.putLong("patientAccountId", Long.parseLong(item.getUserId()));
        bundle.putString("roomId", UserManager.getInstance().buildDoctorKey(item.getBaseId()));

        // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is required.
        Intent intent = new Intent(ImPushManager.getApplication(), V2ChatActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ImPushManager.getApplication().startActivity(intent);

        mUIHelper.onLoading(false, 100, "");
    }

    private void showSoftKeyboard() {
        EditTextUtil.showSoftInput(searchView);
    }

    /**
     * Both the refresh and the load-more indicators are finished first, so whichever one started
     * the search stops even on failure.
     */
    private void handleSearchResult(boolean success, String message, int searchPageNo, List<ConversationItemBean.ConversationItemInfo> rows) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();

        // On failure the list and pageNo stay as they were; only a toast is shown.
        if (!success) {
            ToastUtils.showToast(getContext(), message);
            return;
        }

        // 加载未读消息数
        Map<String, Long> unreadMap = new HashMap<>();
        final List[] conversationList = new List[1];
        conversationList[0] = new ArrayList();

        // Reads conversations from offset 0, at most 200. Only entries with a non-empty id and a
        // positive unread count are put in the map, keyed by conversation id.
        V2TIMManager.getConversationManager().getConversationList(0, 200, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                conversationList[0] = v2TIMConversationResult.getConversationList();
                if (conversationList[0] == null) conversationList[0] = new ArrayList();
                for (V2TIMConversation v2TIMConversation : (List<V2TIMConversation>) conversationList[0]) {
                    String conversationID = v2TIMConversation.getConversationID();
                    long unreadCount = v2TIMConversation.getUnreadCount();
                    if (TextUtils.isEmpty(conversationID) || unreadCount <= 0) continue;
                    unreadMap.put(v2TIMConversation.getConversationID(), (long) v2TIMConversation.getUnreadCount());
                }
            }

            @Override
            public void onError(int i, String s) {
            }
        });

        // 处理搜索结果
        if (rows == null) {
            rows = new ArrayList<>();
        }
        // A full page of 50 raw rows means more may follow; fewer turns load-more off. For
        // example, 50 rows keeps it on and 37 turns it off. This must match pageSize below, and it
        // counts rows before filter mode drops any.
        boolean hasMore = rows.size() >= 50;
        refreshLayout.setNoMoreData(!hasMore);


        final List<ConversationItemBean.ConversationItemInfo> displayList = new ArrayList<>();
        for (ConversationItemBean.ConversationItemInfo info : rows) {

            // A null group id becomes the key "null"; rows with no matching entry get 0.
            Long unreadCount = unreadMap.get("" + info.getGroupId());
            if (unreadCount == null) {
                unreadCount = 0L;
            }
            info.setUnreadCount(unreadCount);

            if (filterMode) {
                // 这个是过滤模式，跳转到群聊页面的过滤模式，要保证群聊记录 groupId 不为空，否则无法跳转
                if (!TextUtils.isEmpty(info.getGroupId())) {
                    displayList.add(info);
                }
            } else {
                displayList.add(info);
            }
        }


        // 在列表中显示搜索
        this.pageNo = searchPageNo;
        // Page 1 replaces the list and later pages append, so a refresh always starts the list
        // over.
        if (searchPageNo > 1) {
            adapter.addData(displayList);
        } else {
            adapter.setNewData(displayList);
        }
    }

    /**
     * refreshMode asks for page 1; otherwise it asks for the page after the last one shown.
     */
    private void searchConversations(boolean refreshMode) {
        // A call made while a request is in flight is dropped, not queued.
        if (searching) return;

        final String keyword = searchView.getText().toString();
        emptyView.setImageVisibility(View.GONE);

        // An empty keyword sends no request. It shows an empty page 1 with load-more off and a
        // blank empty-view text instead of the no-result hint.
        if (TextUtils.isEmpty(keyword)) {
            emptyView.setText(" ");
            handleSearchResult(true, "", 1, null);
            return;
        }

        emptyView.setText("\n\n\n暂无搜索结果哦~");
        searching = true;

        JsonObjectBuilder jsonBuilder = new JsonObjectBuilder();
        // 医生用户编码
        jsonBuilder.addString("doctorOperatorId", UserManager.getInstance().getUser().getUserId());
        jsonBuilder.addNumber("pageSize", 50);
        jsonBuilder.addString("fuzzyFlag", "2");
        jsonBuilder.addString("sufferName", keyword == null ? "" : keyword);

        // For example, with pageNo 3, load-more requests page 4.
        final int searchPageNo = refreshMode ? 1 : this.pageNo + 1;
        jsonBuilder.addNumber("pageNo", searchPageNo);

        HttpClient.post(ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/aicenter/queryDoctorAndSufferInfoService/queryDoctorSufferInfoEs"))
                .upJson(jsonBuilder.toString())
                .tag(this)
                .execute(new GCallback<ConversationItemBean>(null, false) {
                    @Override
                    protected void onGError(int gStatusCode, String gErrorMessage) {
                        super.onGError(gStatusCode, gErrorMessage);
                        handleSearchResult(false, "" + gErrorMessage, searchPageNo, null);
                    }

                    @Override
                    public void onGSuccess(GResponse<ConversationItemBean> response) {
                        handleSearchResult(true, "", searchPageNo, response.data.getData());
                    }

                    // This clears the in-flight flag. If the box text differs from the keyword
                    // sent, page 1 is searched again with the current text, so typing during a
                    // request is never lost.
                    @Override
                    public void onGFinish() {
                        super.onGFinish();
                        searching = false;

                        // 如果用户在等待过程中又输入了新的字符，则刷新列表
                        if (!TextUtils.equals(keyword, searchView.getText().toString())) {
                            searchConversations(true);
                        }
                    }
                });
    }

    /**
     * Shows the message and hides the loading view opened by prepareAndOpenChat.
     */
    private void showErrorAndStop(String message) {
        ToastUtils.showToast(this, message);
        mUIHelper.onLoading(false, 100, "");
    }

    // 执行会话跳转界面
    public void openChat(ConversationItemBean.ConversationItemInfo item) {
        // If IM is not logged in, it logs in first and launches the chat from the success
        // callback.
        int loginStatus = V2TIMManager.getInstance().getLoginStatus();
        if (loginStatus == 1) { // 已登录 IM
            launchChatActivity(item);
        } else {
            UserManager.getInstance().imLogin(new OnSuccessListener() {
                @Override
                public void onSuccess() {
                    launchChatActivity(item);
                }
            });
        }
    }

    @Override
    protected void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);

        super.registerAutoEventBus();
        super.setContentView(R.layout.v2_conversation_search);
        ButterKnife.bind(this);

        emptyView = new ListEmptyView(this);

        filterMode = getIntent().getBooleanExtra("filter", false);

        // 搜索框
        cleanView.setVisibility(searchView.length() <= 0 ? View.INVISIBLE : View.VISIBLE);
        // Clearing the text goes through afterTextChanged, which refreshes with an empty keyword
        // and empties the list.
        cleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setText("");
            }
        });

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        searchConversations(true);
                        return true;
                    default:
                        return false;
                }
            }
        });

        searchView.addTextChangedListener(new TextWatcher() {
            // This holds the last handled text, so setting the same text again, such as
            // setText("") on an empty box, starts no search.
            private String lastText = "" + searchView.getText();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                final String newText = "" + s;
                if (newText.equals(lastText)) return;
                lastText = newText;

                cleanView.setVisibility(newText.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                searchConversations(true);
            }
        });

        adapter.setEmptyView(emptyView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A fast second tap is ignored, so a row cannot start two group-creation requests.
                if (ClickUtils.isFastDoubleClick(mContentView)) {
                    return;
                }
                Object item = adapter.getItem(position);
                if (item instanceof ConversationItemBean.ConversationItemInfo) {
                    prepareAndOpenChat((ConversationItemBean.ConversationItemInfo) item);
                }
            }
        });

        recyclerView.addItemDecoration(new ItemDividerDecoration(this, 1, 0xfff5f5f5, 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                searchConversations(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                searchConversations(false);
            }
        });

        searchView.setText("");
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        if (null == mImmersionBar) return;
        // The window pans instead of resizing, and the keyboard is asked to stay visible.
        mImmersionBar.keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mImmersionBar.init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
        Log.d("/work/chatlist_search", "event=" + event);
        // Event code IM_MESSAGE_CHANGED re-runs the current search from page 1.
        switch (event.getCode()) {
            case EventConstant.IM_MESSAGE_CHANGED: {
                searchConversations(true);
                break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EditTextUtil.hideSoftInput(searchView);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every return to the screen refreshes page 1 for the current text. The keyboard request
        // is posted 200 ms later on the search view.
        searchConversations(true);
        searchView.postDelayed(this::showSoftKeyboard, 200);
    }

    @OnClick({R.id.ivNavigation})
    public void onViewClick(View view) {
        switch (view.getId()) {
            // 返回
            case R.id.ivNavigation:
                finish();
                break;
        }
    }

    /**
     * Being a static nested class, it keeps no reference to the Activity.
     */
    private static class ConversationListAdapter extends BaseQuickAdapter<ConversationItemBean.ConversationItemInfo, BaseViewHolder> {
        public ConversationListAdapter() {
            super(R.layout.v2_conversation_search_list_item_1);
        }

        @Override
        protected void convert(BaseViewHolder helper, ConversationItemBean.ConversationItemInfo item) {
            helper.setText(R.id.view_name, item.getSufferName());

            CircleImageView headView = helper.getView(R.id.view_img);
            ImageLoaderHolder.getInstance().loadImage(headView, item.getSufferWechatImg(), R.drawable.v2_ic_doctor_default);

            // 未读消息提示
            TextView unreadTagView = helper.getView(R.id.view_unread_dot);
            if (item.getUnreadCount() > 0) {
                unreadTagView.setVisibility(View.VISIBLE);
                // Counts 1 to 99 are shown as they are; 100 or more shows "99+".
                if (item.getUnreadCount() < 100)
                    unreadTagView.setText("" + item.getUnreadCount());
                else
                    unreadTagView.setText("   99+   ");
            } else {
                unreadTagView.setVisibility(View.GONE);
            }
        }
    }
}
