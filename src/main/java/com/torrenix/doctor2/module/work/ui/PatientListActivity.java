/*
 * Lists the doctor's patients page by page from a relation-list endpoint, with pull-to-refresh,
 * load-more and a search on the text in the phone field. Each resume reloads page 1. patientList
 * is shared with the adapter by reference, so editing it and calling notifyDataSetChanged is
 * enough to redraw. Tapping a row either routes to a consultation page or opens a group chat. When
 * the patient has no group yet, one is created on the server first, and the app logs into IM if
 * needed before the chat activity starts. isSettingChatEnvironment ignores repeat taps until an
 * error path in openChat or onStop clears it.
 */
package com.torrenix.doctor2.module.work.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import json.JsonObjectBuilder;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.basics.base.BaseActivity;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.view.ListEmptyView;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.module.auth.OnSuccessListener;
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity;
import com.torrenix.doctor2.module.work.bean.CreateGroupChatResponse;
import com.torrenix.doctor2.module.work.bean.MyPatientBean;
import com.torrenix.doctor2.module.work.bean.PatientBean;
import com.torrenix.doctor2.module.work.ui.adapter.PatientListAdapter;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.http.request.PostRequest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.chat.push.ImPushManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import http.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.ToastUtils;

@Route(path = "/work/mypatients")
public class PatientListActivity extends BaseActivity implements ConversationManagerKit.MessageUnreadWatcher {
    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.et_phone)
    EditText et_phone;

    @BindView(R.id.iv_search)
    ImageView iv_search;

    @BindView(R.id.ll_back)
    LinearLayout ll_back;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private PatientListAdapter adapter;

    /**
     * One-based number of the last requested page; loadPatients resets, advances or rolls it back.
     */
    private int pageNo = 1;

    /**
     * Sent as the group type when a chat group has to be created.
     */
    private final String groupType = "Public";
    /**
     * Owned here and passed to the adapter, so its contents are what the list shows; refresh
     * clears it and load-more appends to it.
     */
    private List<MyPatientBean.DataBean> patientList = new ArrayList<>();

    /**
     * When true, rows without a group id are removed after each load.
     */
    boolean onlyGrouped = false;

    /**
     * Set by a row tap and cleared only by openChat's failure paths or by onStop; taps in between
     * are ignored.
     */
    boolean isSettingChatEnvironment = false;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The "filter" key defaults to false when absent.
        onlyGrouped = savedInstanceState.getBoolean("filter",false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_title.setText("我的患者");

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // An empty search field does nothing here; loadPatients sends no search keys for
                // empty text, so a refresh lists all patients.
                if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                loadPatients(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        initList();
    }

    private void initList() {

        ListEmptyView emptyView = new ListEmptyView(getContext());
        emptyView.setText("暂无患者");
        emptyView.setImage(R.drawable.pic_no_data_remind);

        adapter = new PatientListAdapter(patientList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Log.d("/work/mypatients","adapter on Click");

                if (isSettingChatEnvironment) {
                    return;
                }
                isSettingChatEnvironment = true;


                Log.d("/work/mypatients","createGroupChat");

                // The position indexes patientList directly, which matches the rows because the
                // adapter holds the same list.
                openChat(patientList.get(position));
            }
        });

        adapter.setEmptyView(emptyView);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadPatients(true);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                loadPatients(false);
            }
        });

        et_phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action reloads, and returning true consumes it; other
                // actions fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    //回调搜索的方法
                    loadPatients(true);
                    return  true;
                }
                return  false;
            }
        });


    }

    private void openChat(MyPatientBean.DataBean dataBean) {
        // A status of "1" goes to the consultation page. This branch leaves
        // isSettingChatEnvironment set, so further taps wait for onStop.
        if (dataBean.getInquiryStatus().equals("1")) {
            getRouter().buildPostcard("/work/consultationDescribe")
                    .withString("serverId", dataBean.getServerId())
                    .withString("wechatId", dataBean.getWechatId())
                    .withString("source", "我的患者")
                    .withString("suffererOpenId", dataBean.getSuffererOpenId())
                    .navigation();
        } else {
            String groupId = dataBean.getGroupId();

            // An existing group id skips group creation.
            if (!TextUtils.isEmpty(groupId)) {

                loginAndStartChat(dataBean);
                return;
            }

            String suffererOperatorId = dataBean.getUserId();
            // A patient without a user id cannot get a group, so the tap guard is reset to let
            // another row be tried.
            if (TextUtils.isEmpty(suffererOperatorId)) {
                isSettingChatEnvironment = false;
                ToastUtils.showToast(this,"该患者未激活");
                return;
            }

            // Builds the body for the group-creation request sent below, pairing the signed-in
            // doctor with this patient.
            JsonObjectBuilder builder = new JsonObjectBuilder();
            builder.addString("doctorOperatorId", UserManager.getInstance().getUser().getUserId());
            builder.addString("suffererOperatorId", suffererOperatorId);
            builder.addString("groupType", groupType);
            builder.addString("groupName", "");
            builder.addString("sourceChannel", "2");

            ((PostRequest) ((PostRequest) HttpClient.post(ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/aicenter/imService/addDoctorWorkshop")).upJson(builder.toString())).tag(this)).execute(new GCallback<CreateGroupChatResponse>(this, true) {
                @Override
                protected void onGError(int code, String msg) {
                    isSettingChatEnvironment = false;
                    super.onGError(code, msg);
                    PatientListActivity.this.showToast(msg);
                }

                @Override
                public void onGSuccess(GResponse<CreateGroupChatResponse> response) {
                    // The new group id is stored on the row's bean, so a later tap takes the
                    // existing-group path; a response without data leaves the tap guard set.
                    if (response != null && response.data != null && response.data.getData() != null) {
                        dataBean.setGroupId(response.data.getData().getGroupId());
                        loginAndStartChat(dataBean);
                    }
                }
            });
        }
    }

    private void loadPatients(boolean isRefresh) {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.addString("doctorOperatorId", UserManager.getInstance().getUser().getUserId());
        // Fixed page size of 10.
        builder.addNumber("pageSize", 10);

        String mobileNo = et_phone.getText().toString();

        // The same search text is sent under both the mobile-number key and the user-name key.
        if (!TextUtils.isEmpty(mobileNo)) {
            builder.addString("mobileNo", mobileNo);
            builder.addString("suffererUserName",mobileNo);
        }

        // pageNo advances before the request is sent and a failed load-more rolls it back.
        if (isRefresh) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        // E.g. after pages 1 and 2, load-more sends 3; if that fails, onGError returns pageNo to
        // 2.
        builder.addNumber("pageNo", pageNo);      //页数
        ((PostRequest) ((PostRequest) HttpClient.post(ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/info/doctorSuffererRelInfo/queryRelationList")).upJson(builder.toString())).tag(this)).execute(new GCallback<MyPatientBean>(this, true) {
            @Override
            protected void onGError(int code, String msg) {
                // The pageNo > 1 check keeps it from dropping below 1, and a failed refresh leaves
                // it at 1.
                if (!isRefresh && pageNo > 1) {
                    pageNo--;
                }
                if (refreshLayout != null) {
                    // Both finish calls run whichever action started the load, so neither
                    // indicator is left spinning.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                super.onGError(code, msg);
                PatientListActivity.this.showToast(msg);
            }

            @Override
            public void onGSuccess(GResponse<MyPatientBean> response) {

                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                // Refresh clears the list only when the response arrives, so old rows stay visible
                // while it loads.
                if (isRefresh) {
                    patientList.clear();
                }
                if (response.data != null && response.data.getData() != null) {
                    patientList.addAll(response.data.getData());
                }


                if (onlyGrouped)
                {
                    // Filtering runs after appending, so a page of 10 can add fewer rows.
                    Iterator<MyPatientBean.DataBean> iterator = patientList.iterator();
                    while (iterator.hasNext()) {
                        MyPatientBean.DataBean dataBean = iterator.next();
                        // A null or empty group id drops the row. The whole accumulated list is
                        // filtered on each load.
                        if (TextUtils.isEmpty(dataBean.getGroupId())) {
                            iterator.remove();
                        }
                    }
                }


                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onInitialization(Bundle bundle) {
        // Falls back to the default label when "from" is absent; onStop reports it.
        source = bundle.getString("from","工作台");
        setStatusBarColor(R.color.white);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.v2_activity_work_patient_list;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Every resume, including the first, reloads page 1 with the current search text,
        // discarding pages loaded by load-more.
        loadPatients(true);

        SensorsDataAPI.sharedInstance().trackTimerStart("patientPageView_HY_Doc");
    }

    String source = "工作台";

    @Override
    protected void onStop() {
        super.onStop();

        // Clearing the tap guard here lets rows respond again after returning from a chat or
        // consultation page.
        isSettingChatEnvironment = false;
        JSONObject prop = new JSONObject();
        try {
            prop.put("source",source);
            // Ends the timer started in onResume and attaches the source set in onInitialization.
            SensorsDataAPI.sharedInstance().trackTimerEnd("patientPageView_HY_Doc",prop);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void updateUnread(int count) {

    }

    public void loginAndStartChat(MyPatientBean.DataBean dataBean) {

        // A non-empty IM login user means the chat can open at once; otherwise it opens only after
        // imLogin reports success.
        String userId = V2TIMManager.getInstance().getLoginUser();
        if (!TextUtils.isEmpty(userId)) {
            startChatActivity(dataBean);
        } else {
            UserManager.getInstance().imLogin(new OnSuccessListener() {
                @Override
                public void onSuccess() {
                    startChatActivity(dataBean);
                }
            });
        }
    }

    private void startChatActivity(MyPatientBean.DataBean dataBean) {
        SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
        // commit writes synchronously, so the flag is saved before the chat starts.
        userInfo.edit().putBoolean("auto_login", true).commit();

        ChatInfo info = new ChatInfo();
        // Opens the conversation as a group chat keyed by the row's group id.
        info.setType(V2TIMConversation.V2TIM_GROUP);
        info.setId(dataBean.getGroupId());
        info.setChatName("");

        Bundle mBundle = new Bundle();
        mBundle.putSerializable("chatInfo", info);

        // Copies the row into the PatientBean shape: the wechat id also fills the base id, and
        // patientsId fills both the sufferer id and the patient id.
        PatientBean.DataBean temp = new PatientBean.DataBean();

        temp.setWechatId(dataBean.getWechatId());
        temp.setUserId(dataBean.getUserId());
        temp.setName(dataBean.getName());

        temp.setSuffererOpenId(dataBean.getSuffererOpenId());
        temp.setBaseId(dataBean.getWechatId());
        temp.setDoctorId(dataBean.getDoctorId());
        temp.setDoctorName(dataBean.getDoctorName());
        temp.setSuffererId(dataBean.getPatientsId());
        temp.setGroupId(dataBean.getGroupId());
        temp.setServiceTimeoutTime(dataBean.getOrderTimeoutTime());
        temp.setInquiryStatus(dataBean.getInquiryStatus());

        temp.setPatientId(dataBean.getPatientsId());

        mBundle.putSerializable("Patient",temp);

        // The patient user id must be numeric, or parseLong throws. An empty id is not passed.
        if (!TextUtils.isEmpty(temp.getUserId())) {
            // Passes the user id to the chat as a long.
            mBundle.putLong("patientAccountId",Long.parseLong(temp.getUserId()));
        }

        // The room id is the doctor key built from the patient id as text.
        String doctorKey = UserManager.getInstance().buildDoctorKey(temp.getPatientId() + "");
        mBundle.putString("roomId",doctorKey);

        // Starts from the application context, which needs FLAG_ACTIVITY_NEW_TASK because it is
        // not an activity.
        Intent intent = new Intent(ImPushManager.getApplication(), V2ChatActivity.class);
        intent.putExtras(mBundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ImPushManager.getApplication().startActivity(intent);

        Log.d("/work/mypatients","isSettingChatEnvironment:" + isSettingChatEnvironment + "   startChatActivity");
    }
}
