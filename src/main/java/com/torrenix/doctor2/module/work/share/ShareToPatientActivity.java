/*
 * Lets a doctor pick one of their patients and forward either a testing sheet (when a
 * RecordItemBean extra is present) or the incoming prescription payload, then opens the group chat
 * with that patient. A tap on a patient goes to onPatientSelected. With isBack set, the patient is
 * returned to the caller as JSON. Otherwise the flow runs queryPatientDetail,
 * showSendConfirmDialog, ensureGroupChat (which creates a group on the server if needed),
 * openChatAfterImLogin and finally openChat, which packs everything into a bundle for
 * V2ChatActivity. Search results come from the LiveData of the PatientListViewModel instance, and
 * onResume asks that view model to reload from the server. The sort tabs live in a ViewPager2 kept
 * in step with a TabLayout.
 */
package com.torrenix.doctor2.module.work.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import json.JsonObjectBuilder;
import json.JsonUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.basics.base.PatientListViewModel;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.json.JsonObject;
import com.torrenix.basics.roomDB.Patient;
import com.torrenix.basics.view.ListEmptyView;
import com.torrenix.basics.view.widget.SweetAlertDialog;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.BaseApp;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.MultiActivity;
import com.torrenix.doctor2.core.http.BizContainer;
import com.torrenix.doctor2.module.auth.OnSuccessListener;
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity;
import com.torrenix.doctor2.module.testing.bean.RecordItemBean;
import com.torrenix.doctor.module.chat.bean.TestingMessageBean;
import com.torrenix.doctor2.module.web.WebActivityV2;
import com.torrenix.doctor2.module.work.bean.CreateGroupChatResponse;
import com.torrenix.doctor2.module.work.bean.MyPatientBean;
import com.torrenix.doctor2.module.work.bean.PatientBean;
import com.torrenix.doctor2.module.work.im.IMPrescriptionMessage;
import com.torrenix.doctor2.module.work.share.adapter.MyPatientAdapter;
import com.torrenix.doctor2.widget.GroupHeaderDecoration;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.http.request.PostRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import app.chat.push.ImPushManager;
import app.tracking.DateUtils;
import app.common.ToastUtils;
import analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

import http.HttpClient;

/*
 *  转发检测单或处方给患者，
 *  发送时跳转到会话界面
 *  */
@Route(path = "/doctor2/share_to_patient")
public class ShareToPatientActivity extends MultiActivity {

    /**
     * Search icon; a tap searches with the untrimmed field text, and only when the field is not
     * empty.
     */
    @BindView(R.id.iv_search)
    ImageView iv_search;

    /**
     * Clear icon, visible only while et_phone holds text (see the TextWatcher in initPatientList).
     */
    @BindView(R.id.iv_cancel)
    ImageView iv_cancel;

    /**
     * Search result list, swapped with constraintLayout by searchPatients: visible for a non-empty
     * query, hidden for an empty one.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;

    @BindView(R.id.tv_title)
    TextView tv_title;
    private MyPatientAdapter patientAdapter;
    /**
     * Search input; its text goes to the view model's searchPatientsByName from both the keyboard
     * action and iv_search.
     */
    @BindView(R.id.et_phone)
    EditText et_phone;
    private JsonObject shareData;
    /**
     * Chooses the send mode. Non-null means a testing sheet is sent and null means the ShareData
     * prescription payload is sent; the dialog text, the bundle flags and the message built in
     * openChat all follow from it.
     */
    private RecordItemBean recordItemBean;
    /**
     * Read from the isBack extra (default false); when true, picking a patient returns it via
     * setResult instead of sending anything.
     */
    public boolean isBack;
    @BindView(R.id.viewpager)
    ViewPager2 viewPager;
    @BindView(R.id.layout_tab)
    TabLayout layoutTab;
    /**
     * 分组悬停标题
     */
    private GroupHeaderDecoration groupDecoration;
    /**
     * Shown for an empty query and hidden while search results are displayed.
     */
    @BindView(R.id.constraintLayout)
    ConstraintLayout constraintLayout;
    //患者列表数据
    private List<Patient> patientList = new ArrayList<>();
    /**
     * Sent as groupType when ensureGroupChat asks the server to create the consultation group.
     */
    private final String groupType = "Public";
    /**
     * Kept in a field so onDestroy can unregister the same instance that initViewPager registered.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    /**
     * Makes sure the patient has a chat group before the chat opens. An existing groupId is used
     * directly. If there is no groupId and no userId, a toast is shown and nothing is sent.
     * Otherwise a group is created on the server, and its id is stored on the same bean before
     * continuing.
     */
    private void ensureGroupChat(MyPatientBean.DataBean myPatientBean) {
        if (!TextUtils.isEmpty(myPatientBean.getGroupId())) {
            openChatAfterImLogin(myPatientBean);
        } else {
            String userId = myPatientBean.getUserId();
            if (TextUtils.isEmpty(userId)) {
                ToastUtils.showToast(ShareToPatientActivity.this, "该患者未激活");
                return;
            }
            //添加问诊群
            String url = ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/aicenter/imService/addDoctorWorkshop");
            JsonObjectBuilder jsonObjectBuilder = new JsonObjectBuilder();
            // The doctor's and the patient's operator ids name the two members; groupName and
            // sourceChannel are sent as fixed values.
            jsonObjectBuilder.put("doctorOperatorId", UserManager.getInstance().getUser().getUserId());
            jsonObjectBuilder.put("suffererOperatorId", userId);
            jsonObjectBuilder.put("groupType", groupType);
            jsonObjectBuilder.put("groupName", "");
            jsonObjectBuilder.put("sourceChannel", "2");
            PostRequest<GResponse<CreateGroupChatResponse>> postRequest = HttpClient.post(url);
            // openChat later reads the group id from the bean, so the success path must write it
            // there before calling openChatAfterImLogin.
            postRequest.upJson(jsonObjectBuilder.toString()).tag(this).execute(new GCallback<CreateGroupChatResponse>(this, true) {
                @Override
                protected void onGError(int code, String message) {
                    super.onGError(code, message);
                    showToast(message);
                }

                @Override
                public void onGSuccess(GResponse<CreateGroupChatResponse> response) {
                    // A missing response, data wrapper or payload ends the flow quietly, with no
                    // chat opened and no toast shown.
                    if (response == null || response.data == null || response.data.getData() == null) {
                        return;
                    }
                    myPatientBean.setGroupId(response.data.getData().getGroupId());
                    openChatAfterImLogin(myPatientBean);
                }
            });
        }
    }

    /**
     * Wires the search result list. Item taps go to onPatientSelected, and the keyboard search
     * action and text changes drive searching and the clear icon. Each new value of the view
     * model's searched-patients LiveData replaces the list and rebuilds the date group headers.
     */
    private void initPatientList() {
        ListEmptyView emptyView = new ListEmptyView(getContext());
        emptyView.setText("暂无患者");
        emptyView.setImage(R.drawable.pic_no_data_remind);

        patientAdapter = new MyPatientAdapter(patientList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(patientAdapter);
        patientAdapter.setEmptyView(emptyView);
        //点击条目选择患者
        patientAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Indexes patientList, which onChanged replaces with each result set, so the
                // position matches the list last given to the adapter.
                onPatientSelected(patientList.get(position));
            }
        });
        //输入框搜索监听
        et_phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action runs a search, with trimmed text. Returning true
                // consumes that action; any other action returns false and falls through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchPatients(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        //清空按钮监听
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    iv_cancel.setVisibility(View.VISIBLE);
                } else {
                    iv_cancel.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Observing with this activity as lifecycle owner stops delivery once the activity is
        // destroyed.
        PatientListViewModel PatientListViewModelInstance = PatientListViewModel.Companion.getPatientListViewModelInstance();
        //监听搜索结果
        PatientListViewModelInstance.getSearchedPatientsLiveData().observe(this, new Observer<List<Patient>>() {
            @Override
            public void onChanged(List<Patient> patients) {
                // The field is reassigned rather than filled, so later item clicks index into the
                // newest result list.
                patientList = patients;
                patientAdapter.updateData(patientList);
                // Removes the previous decoration before adding a new one; without this, header
                // decorations from every earlier result set would pile up on the list.
                if (groupDecoration != null) {
                    recyclerView.removeItemDecoration(groupDecoration);
                }
                // Builds one label per patient, in list order, from the formatted last-contact
                // time. For example, three patients produce three labels, two of them equal if two
                // patients share the same formatted time.
                List<String> type = new ArrayList<>();
                for (int i = 0; i < patients.size(); i++) {
                    String time = DateUtils.formatDate(patients.get(i).getLastContactTime());
                    type.add(time);
                }
                groupDecoration = new GroupHeaderDecoration(getContext(), type, getResources().getColor(R.color.color_999999));
                recyclerView.addItemDecoration(groupDecoration);
            }
        });
    }

    /**
     * 排序和tab标签数据
     */
    private String[] sortTitles = new String[]{"默认排序", "添加时间排序  ", "姓名首字母排序"};

    /**
     * Sets up the sort pages. The adapter supplies the pages, a page-change callback sends
     * analytics for the second and third positions, and TabLayoutMediator labels each tab from
     * sortTitles by position.
     */
    private void initViewPager() {
        // ViewPager2 will not save or restore its own state, so a recreated activity starts again
        // on the pager's default page.
        viewPager.setSaveEnabled(false);
        //设置适配器
        viewPager.setAdapter(new v4.PatientPagerAdapter(this));
        //设置缓存的数量
        viewPager.setOffscreenPageLimit(3);
        //切换排序页时上报埋点
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    // Position 0, the default sort, sends no event.
                    case 0:
                        break;
                    case 1:
                        sendSensorsData("patientManageIconClick_HY_Doc", "page_name", "患者管理", "icon_name", "按添加时间排序", "icon_id", "2-8");
                        break;
                    case 2:
                        sendSensorsData("patientManageIconClick_HY_Doc", "page_name", "患者管理", "icon_name", "按姓名首字母排序", "icon_id", "2-9");
                }
            }
        };
        viewPager.registerOnPageChangeCallback(pageChangeCallback);

        // 关联ViewPager2和TabLayout 同步两者页面
        TabLayoutMediator layoutMediator = new TabLayoutMediator(layoutTab, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {

            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // The position indexes sortTitles directly, so a pager adapter with more than
                // three pages would throw here.
                tab.setText(sortTitles[position]);
            }
        });
        // 调用attach方法，将两者绑定
        layoutMediator.attach();
    }

    /**
     * Asks the view model to search; results arrive through the LiveData observed in
     * initPatientList rather than being returned. The search is issued for an empty query too, and
     * the empty case also switches the display back from the result list to constraintLayout.
     */
    private void searchPatients(String text) {
        PatientListViewModel.Companion.getPatientListViewModelInstance().searchPatientsByName(text);
        if (!text.isEmpty()) {
            constraintLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            constraintLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Confirms before sending, naming the patient in the message. The text says testing sheet when
     * recordItemBean is set and guidance sheet otherwise. Cancel only dismisses the dialog;
     * confirm calls ensureGroupChat and does not dismiss it here.
     */
    private void showSendConfirmDialog(MyPatientBean.DataBean bean) {
        if (recordItemBean != null) {
            new SweetAlertDialog.Builder(this)
                    .setTitle("发送确认")
                    .setMessage("是否确认将该检测单发送给【" + bean.getName() + "】?")
                    .setTitleHide(false)
                    .setNegativeButton("取消", new SweetAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which, String text) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定", new SweetAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which, String text) {
                            ensureGroupChat(bean);
                        }
                    }).show();
        } else {
            new SweetAlertDialog.Builder(this)
                    .setTitle("发送确认")
                    .setMessage("是否确认将该指导单发送给【" + bean.getName() + "】?")
                    .setTitleHide(false)
                    .setNegativeButton("取消", new SweetAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which, String text) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定", new SweetAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which, String text) {
                            ensureGroupChat(bean);
                        }
                    }).show();
        }
    }

    /**
     * Builds a group ChatInfo titled with the doctor's name and copies the patient fields into a
     * PatientBean. It then adds the payload to send and starts V2ChatActivity from the application
     * context, which is why FLAG_ACTIVITY_NEW_TASK is required.
     */
    private void openChat(MyPatientBean.DataBean myPatientBean) {
        // Writes the auto_login flag to the userInfo preferences with commit, so it is stored
        // before the chat starts.
        getSharedPreferences("userInfo", 0).edit().putBoolean("auto_login", true).commit();
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(V2TIMConversation.V2TIM_GROUP);
        chatInfo.setId(myPatientBean.getGroupId());
        chatInfo.setChatName(UserManager.getInstance().getDoctorInfo().doctorUserName + "的问诊团队");


        PatientBean.DataBean patient = new PatientBean.DataBean();
        patient.setWechatId(myPatientBean.getWechatId());
        patient.setUserId(myPatientBean.getUserId());
        patient.setName(myPatientBean.getName());
        patient.setPatientId(myPatientBean.getPatientsId());
        patient.setSuffererOpenId(myPatientBean.getSuffererOpenId());
        patient.setBaseId(myPatientBean.getWechatId());
        patient.setDoctorId(myPatientBean.getDoctorId());
        patient.setDoctorName(myPatientBean.getDoctorName());
        patient.setSuffererId(myPatientBean.getPatientsId());
        patient.setGroupId(myPatientBean.getGroupId());
        //咨询超时
        patient.setServiceTimeoutTime(myPatientBean.getOrderTimeoutTime());
        //咨询状态
        patient.setInquiryStatus(myPatientBean.getInquiryStatus());
        //服务id
        patient.setServerId(myPatientBean.getServerId());
        patient.setAge(myPatientBean.getAge()+"");
        patient.setSex(myPatientBean.getSex());

        Bundle bundle = new Bundle();
        bundle.putSerializable("chatInfo", chatInfo);
        bundle.putSerializable("Patient", patient);
        // Exactly one of the two flags is true, chosen by whether a testing record was passed in.
        bundle.putBoolean("key_public_send_prescription", recordItemBean == null);
        bundle.putBoolean("key_public_send_testing", recordItemBean != null);
        //这里需要判断一下是发送处方还是发送检测单
        if (recordItemBean != null) {
            // The testing message takes the patient name, sex and age from the record, but the
            // userId from the selected patient. It is serialized into ShareData, replacing
            // whatever ShareData extra came in.
            TestingMessageBean templateImBean = new TestingMessageBean();
            templateImBean.setBusinessType("detection");
            templateImBean.setTitle("检测单");
            templateImBean.setUserId(myPatientBean.getUserId());
            templateImBean.setPatientName(recordItemBean.getName());
            templateImBean.setGender(recordItemBean.getSex());
            templateImBean.setAge(recordItemBean.getAge());
            templateImBean.setPrescriptionSubId(recordItemBean.getPrescriptionSubId());
            templateImBean.setDetectionName(recordItemBean.getDetectionName());
            templateImBean.setTargetValue(recordItemBean.getDetectionContent());
            bundle.putString("ShareData", JsonUtils.toJsonString(templateImBean));
        } else {
            // The prescription payload is forwarded unchanged. Only when it parses as JSON is it
            // decoded, to read prescriptionId for the SelectPatient analytics event.
            bundle.putString("ShareData", getIntent().getStringExtra("ShareData"));
            if (JsonUtils.isJson(getIntent().getStringExtra("ShareData"))) {
                IMPrescriptionMessage data = JsonUtils.fromJsonObject(new Gson().fromJson(getIntent().getStringExtra("ShareData"), com.google.gson.JsonObject.class), IMPrescriptionMessage.class);
                AnalyticsTracker.getInstance().track("SelectPatient_HY_DOC", "medication_suggest_id", data.prescriptionId);
            }
        }
        // userId must be a decimal number, because Long.parseLong throws on anything else. An
        // empty userId is not passed.
        if (!TextUtils.isEmpty(patient.getUserId())) {
            bundle.putLong("patientAccountId", Long.parseLong(patient.getUserId()));
        }
        // The room key comes from UserManager.buildDoctorKey applied to the patient id; string
        // concatenation turns a null id into the text null.
        bundle.putString("roomId", UserManager.getInstance().buildDoctorKey(patient.getPatientId() + ""));

        Intent chatIntent = new Intent(ImPushManager.getApplication(), V2ChatActivity.class);
        chatIntent.putExtras(bundle);
        chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ImPushManager.getApplication().startActivity(chatIntent);
        // After the chat starts, walks the app's open activities and stops at the first
        // WebActivityV2 whose finishIfShouldFinish returns true.
        for (Activity activity : BaseApp.getInstance().activities) {
            if (activity instanceof WebActivityV2) {
                if (((WebActivityV2) activity).finishIfShouldFinish()) {
                    break;
                }
            }
        }
    }

    /**
     * The layout must be set before ButterKnife.bind, and bind must run before initView, because
     * initView uses the bound views at once.
     */
    @Override
    protected void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);
        super.setContentView(R.layout.v2_activity_work_patient_list);
        setStatusBarColor(R.color.white);


        ButterKnife.bind(this);
        initView();
    }

    /**
     * Reads the extras and sends a page-view event; its source depends first on isBack, then on
     * whether a testing record was passed. It then wires the back, search and clear buttons and
     * builds the pager and the list.
     */
    private void initView() {
        shareData = new JsonObject(getIntent().getStringExtra("ShareData"));
        recordItemBean = (RecordItemBean) getIntent().getSerializableExtra("recordItemBean");
        isBack = getIntent().getBooleanExtra("isBack", false);
        if (isBack) {
            AnalyticsTracker.getInstance().track("mypatientpageview_HY_Doc", "page_source", "康复指导页");
        } else {
            if (recordItemBean != null) {
                AnalyticsTracker.getInstance().track("mypatientpageview_HY_Doc", "page_source", "发送检测单页面");
            } else {
                AnalyticsTracker.getInstance().track("mypatientpageview_HY_Doc", "page_source", "发送处方页面");
            }
        }
        tv_title.setText("我的患者");
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = et_phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    return;
                }
                searchPatients(phone);
            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the field hides iv_cancel through the TextWatcher but runs no search,
                // so the result list keeps showing until the next search.
                et_phone.setText("");
            }
        });

        initViewPager();
        initPatientList();
    }


    /**
     * Launches the prescription flow. Only ShareData is passed, so the activity sees a null
     * recordItemBean and an isBack of false.
     */
    public static void startActivityForResult(Fragment fragment, String shareData, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ShareToPatientActivity.class);
        intent.putExtra("ShareData", shareData);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Launches the testing-sheet flow by passing the record with ShareData; a null record makes
     * the activity behave as in the prescription flow.
     */
    public static void startActivityForResult(Activity activity, String shareData, RecordItemBean recordItemBean, int requestCode) {
        Intent intent = new Intent(activity, ShareToPatientActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("recordItemBean", recordItemBean);
        bundle.putString("ShareData", shareData);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the chat at once when the IM SDK reports a logged-in user. Otherwise it logs in first
     * and opens the chat in the success callback; only the success path is handled here.
     */
    public void openChatAfterImLogin(MyPatientBean.DataBean data) {
        if (!TextUtils.isEmpty(V2TIMManager.getInstance().getLoginUser())) {
            openChat(data);
        } else {
            UserManager.getInstance().imLogin(new OnSuccessListener() {
                @Override
                public void onSuccess() {
                    openChat(data);
                }
            });
        }
    }


    /**
     * Fetches the doctor–patient detail for the selected patient id. When BizContainer.checkError
     * returns an empty string, the returned bean goes to the confirmation dialog; otherwise the
     * server message is toasted.
     */
    public void queryPatientDetail(String patientsId) {
        String url = ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/info/doctorSuffererRelInfo/searchDoctorSuffererDetail");
        JsonObjectBuilder jsonObjectBuilder = new JsonObjectBuilder();
        jsonObjectBuilder.put("doctorOperatorId", UserManager.getInstance().getUser().getUserId());
        jsonObjectBuilder.put("patientId", patientsId);
        PostRequest<GResponse<BizContainer<MyPatientBean.DataBean>>> postRequest = HttpClient.post(url);
        postRequest.upJson(jsonObjectBuilder.toString()).tag(this).execute(new GCallback<BizContainer<MyPatientBean.DataBean>>(this, true) {
            @Override
            protected void onGError(int code, String message) {
                super.onGError(code, message);
                showToast(message);
            }

            @Override
            public void onGSuccess(GResponse<BizContainer<MyPatientBean.DataBean>> response) {
                if (TextUtils.isEmpty(BizContainer.checkError(response))) {
                    MyPatientBean.DataBean dataBean = response.data.data;
                    showSendConfirmDialog(dataBean);
                } else {
                    showToast(response.data.message);
                }
            }
        });
    }

    // 选中患者：返回给调用页，或查询患者详情后确认发送
    public void onPatientSelected(Patient patient) {
        // The patient goes back as JSON in the data extra of the launching intent. If
        // serialization throws, RESULT_OK is still set, just without that extra.
        if (isBack) {
            Intent intent = getIntent();
            try {
                intent.putExtra("data", JsonUtils.toJsonObject(patient).toString());
            } catch (Exception e) {

            }
            setResult(RESULT_OK, intent);
            finish();
        } else {
            queryPatientDetail(patient.getPatientId());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the callback added in initViewPager before teardown.
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //每次回到页面时刷新患者列表
        PatientListViewModel.Companion.getPatientListViewModelInstance().getPatientFromRemote();
    }
}
