/*
 * Loads the task list and the floor list for the current user, and marks a benefit tip as updated,
 * each with its own LiveData field. Each request sends JSON built from fixed numbers and the
 * stored user id. On any failure it shows a toast and posts null, so observers treat null as a
 * failure. On success it posts the response's data field.
 */
package com.torrenix.doctor2.module.mine.vm;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.torrenix.basics.base.BizViewModel;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.callback.NetListener;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.http.model.NetworkParam;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.http.BizContainer;
import com.torrenix.doctor2.module.mine.bean.RecommendTask;
import com.torrenix.doctor2.module.work.bean.FloorListBean;

import json.JsonObjectBuilder;
import http.HttpClient;

import java.util.List;

public class RecommendTaskViewModel extends BizViewModel {
    private static final String TAG = "b";
    /**
     * A listener with empty hooks that never reports itself as cancelled.
     */
    private NetListener netCallback = new NetListener() {
        @Override
        public boolean isCancel() {
            return false;
        }

        @Override
        public void onNetStart(NetworkParam tag) {

        }

        @Override
        public void onNetEnd(NetworkParam tag) {

        }

        @Override
        public void onNetError(NetworkParam tag) {

        }
    };

    public final MutableLiveData<List<FloorListBean.DataBean>> floorListResult = new MutableLiveData<>();//用于楼层列表查询
    /**
     * DoctorVipTaskAdapter displays this list.
     */
    public final MutableLiveData<List<RecommendTask>> taskListResult = new MutableLiveData<>();//用于查询任务列表
    public final MutableLiveData<String> benefitUpdateResult = new MutableLiveData<>();//用于权益提示状态更新


    /**
     * 查询任务
     *
     */
    public void loadTaskList() {

        JsonObjectBuilder builder = new JsonObjectBuilder();
        // The type value 0 and the user id make up the whole query.
        builder.addNumber("type", 0);
        builder.addString("userId", UserManager.getInstance().getUser().userId);

        String url = ApiHosts.getMAiCenterUrl("/api/noauth/aiadmin/aicenter/ms/dkUserTask/getUserTaskList");
        HttpClient.post(url)
                .upJson(builder.toString())
                .tag(this)
                .execute(new GCallback<BizContainer<List<RecommendTask>>>(netCallback, true) {
                    @Override
                    protected void onGError(int code, String message) {
                        super.onGError(code, message);
                        showToast("" + message);
                        taskListResult.postValue(null);
                    }

                    @Override
                    public void onGSuccess(GResponse<BizContainer<List<RecommendTask>>> response) {
                        String error = BizContainer.checkError(response);
                        if (!TextUtils.isEmpty(error)) {
                            showToast(error);
                            taskListResult.postValue(null);
                            return;
                        }
                        taskListResult.postValue(response.data.data);
                    }
                });
    }

    // 查询楼层列表
    public void loadFloorList() {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        // These three fixed numbers and the user id, sent as unionId, make up the whole query.
        builder.addNumber("floorDistrict", 6);
        builder.addNumber("floorPlatform", 1);
        builder.addNumber("floorForm", 0);
        builder.addString("unionId", UserManager.getInstance().getUser().userId);

        String url = ApiHosts.getMAiCenterUrl("/api/noauth/aiadmin/aicenter/centerFloorService/queryFloorList");
        HttpClient.post(url)
                .upJson(builder.toString())
                .tag(this)
                .execute(new GCallback<BizContainer<List<FloorListBean.DataBean>>>(netCallback, true) {
                    @Override
                    protected void onGError(int code, String message) {
                        super.onGError(code, message);
                        showToast("" + message);
                        floorListResult.postValue(null);
                    }

                    @Override
                    public void onGSuccess(GResponse<BizContainer<List<FloorListBean.DataBean>>> response) {
                        String error = BizContainer.checkError(response);
                        if (!TextUtils.isEmpty(error)) {
                            showToast(error);
                            floorListResult.postValue(null);
                            return;
                        }

                        floorListResult.postValue(response.data.data);
                    }
                });

    }

    /**
     * The businessId is the fixed value 20001, and the argument is sent as rewardId.
     */
    public void updateBenefitTip(int id) {

        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.addNumber("businessId", 20001);
        builder.addNumber("rewardId", id);
        builder.addString("userId", UserManager.getInstance().getUser().userId);

        String url = ApiHosts.getMAiCenterUrl("/api/noauth/aiadmin/aicenter/ms/dkUserReward/updateBenefitTip");
        HttpClient.post(url)
                .upJson(builder.toString())
                .tag(this)
                .execute(new GCallback<BizContainer<String>>(netCallback, true) {
                    @Override
                    protected void onGError(int code, String message) {
                        super.onGError(code, message);
                        showToast("" + message);
                        benefitUpdateResult.postValue(null);
                    }

                    @Override
                    public void onGSuccess(GResponse<BizContainer<String>> response) {
                        String error = BizContainer.checkError(response);
                        if (!TextUtils.isEmpty(error)) {
                            showToast(error);
                            benefitUpdateResult.postValue(null);
                            return;
                        }
                        // Logs the returned data at error level before posting it.
                        Log.e(TAG,"updateBenefitStatus ="+response.data.data);
                        // The server's data string is posted unchanged, so it can be null even
                        // when checkError reports no error.
                        benefitUpdateResult.postValue(response.data.data);
                    }
                });

    }


}
