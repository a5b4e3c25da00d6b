/*
 * Sends an account-cancellation request built from the stored user's id, access token and phone
 * plus the given captcha, and publishes the server's result code through cancelAccountResult.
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

public class CancelAccountViewModel extends BizViewModel {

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
     * Receives the server's code string after any parsed response, or null after a failed request.
     */
    public final MutableLiveData<String> cancelAccountResult = new MutableLiveData<>();//用于注销账号的返回结果

    /**
     * The request reads the user from UserManager on each call; the mobile value sent is the
     * stored user's phone.
     */
    public void cancelAccount(String captcha, String mobile) {
        //请求参数
        JsonObjectBuilder params = new JsonObjectBuilder();
        params.addString("operatorId", UserManager.getInstance().getUser().userId);
        params.addString("validateCode", captcha);
        params.addString("token", UserManager.getInstance().getUser().accessToken);
        params.addString("mobile", UserManager.getInstance().getUser().phone);

        String url = ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/info/doctorCancelAccountService/cancelAccount");
        HttpClient.post(url)
                .upJson(params.toString())
                .tag(this)
                .execute(new GCallback<BizContainer<Boolean>>(netCallback, true) {
                    @Override
                    protected void onGError(int code, String message) {
                        super.onGError(code, message);
                        // A null message shows as the text "null".
                        showToast("" + message);
                        cancelAccountResult.postValue(null);
                    }

                    @Override
                    public void onGSuccess(GResponse<BizContainer<Boolean>> response) {
                        // No checkError call is made, so success and business failures both arrive
                        // here as a code for the observer to interpret.
                        cancelAccountResult.postValue(response.data.code);
                    }
                });
    }

}
