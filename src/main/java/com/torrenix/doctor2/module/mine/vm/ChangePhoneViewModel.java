/*
 * Asks the server to move the logged-in user to a new phone number, sending the current phone from
 * UserManager, the new number and a validation code. The server's code is then published through
 * changePhoneResult.
 */
package com.torrenix.doctor2.module.mine.vm;

import androidx.lifecycle.MutableLiveData;

import com.torrenix.basics.base.BizViewModel;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.callback.NetListener;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.http.model.NetworkParam;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.http.BizContainer;

import json.JsonObjectBuilder;
import http.HttpClient;

public class ChangePhoneViewModel extends BizViewModel {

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

    /**
     * Null means the request itself failed; otherwise the value is whatever code the server
     * returned.
     */
    public final MutableLiveData<String> changePhoneResult = new MutableLiveData<>();//用于更换手机，值为服务端返回的CODE

    /**
     * The first argument becomes changePhoneNum, while phone is always the stored user's current
     * number.
     */
    public void changePhone(String mobile, String imageCode) {

        //请求参数
        JsonObjectBuilder params = new JsonObjectBuilder();
        params.addString("operatorId", UserManager.getInstance().getUser().userId);
        params.addString("validateCode", imageCode);
        params.addString("phone", UserManager.getInstance().getUser().phone);
        params.addString("changePhoneNum", mobile);

        String url = ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/aicenter/doctorBaseInfo/changeDoctorPhone");
        HttpClient.post(url)
                .upJson(params.toString())
                .tag(this)
                .execute(new GCallback<BizContainer<String>>(netCallback, true) {
                    @Override
                    protected void onGError(int code, String message) {
                        super.onGError(code, message);
                        showToast(""+message);
                        changePhoneResult.postValue(null);
                    }

                    @Override
                    public void onGSuccess(GResponse<BizContainer<String>> response) {
                        // For this one code a toast is shown, using the server message or the
                        // fixed text if the message is null. The code is posted afterwards in
                        // every case, so observers still see it.
                        if ("SCM60001".equals(response.data.code)) {
                            showToast(response.data.message != null ? response.data.message : "验证码错误！");
                        }
                        changePhoneResult.postValue(response.data.code);
                    }
                });
    }
    
    
}
