/*
 * Requests app messages for the category given in the fragment's arguments whenever it resumes.
 * onResume reads message_category and picks a log label from it: all, read, or unread for every
 * other value. It then passes the category to getMessage, which serializes an AppMessageRequest
 * and posts it. The answer is read as a raw String and written to the log, and errors are shown as
 * a toast.
 */
package com.torrenix.doctor2.module.work.message;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import json.JsonUtils;

import butterknife.BindView;

import com.torrenix.basics.base.BaseFragment;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.module.work.message.bean.AppMessageRequest;
import com.torrenix.doctor2.module.work.message.bean.MessageCategoryEnum;
import com.torrenix.library.http.request.PostRequest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.torrenix.doctor.R;

import http.HttpClient;

public class MessageFragment extends BaseFragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(com.torrenix.doctor.R.id.refreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    /**
     * Page size sent with every request.
     */
    private final int PAGE_SIZE = 20;

    public MessageFragment() {
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = getArguments();
        // getInt returns 0 when the key is missing, and that 0 then goes through the same
        // comparisons as any other value.
        int category = bundle.getInt("message_category");
        String title = "";
        if (category == MessageCategoryEnum.MESSAGE_ALL.getValue()) {
            title = "所有消息页面";
        } else if (category == MessageCategoryEnum.MESSAGE_READ.getValue()) {
            title = "已读消息页面";
        } else {
            title = "未读消息页面";
        }
        com.tencent.mm.opensdk.utils.Log.e("message_fragment", title);
        getMessage(category);
    }

    /**
     * Always asks for page 1 of the tab's category with 20 rows and sends getUserId as roleId,
     * where the activities send doctorId. It runs on every resume.
     */
    private void getMessage(int category) {
        AppMessageRequest appMessageRequest = new AppMessageRequest();
        appMessageRequest.setCategory(category);
        appMessageRequest.setPageSize(PAGE_SIZE);
        appMessageRequest.setPageNo(1);
        appMessageRequest.setRoleId(UserManager.getInstance().getUser().getUserId());
        // The request is built as an object and turned into JSON with JsonUtils, unlike the
        // key-by-key JsonObjectBuilder calls in the activities.
        String request = JsonUtils.toJsonString(appMessageRequest);
        com.tencent.mm.opensdk.utils.Log.e("message_fragment",request);
        PostRequest api = HttpClient.post(ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/message/appMessageService/queryAppMessagePage"));
        api.upJson(request).tag(this).execute(new GCallback<String>(this, true) {
            @Override
            protected void onGError(int code, String msg) {
                super.onGError(code, msg);
                showToast(msg);
            }

            @Override
            public void onGSuccess(GResponse<String> response) {
                com.tencent.mm.opensdk.utils.Log.e("message_fragment", response.data);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return com.torrenix.doctor.R.layout.v2_fragment_message_list;
    }
}
