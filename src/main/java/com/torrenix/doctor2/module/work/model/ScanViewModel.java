/*
 * Drives QR-code login from this app through two GET requests. tryQrLoginScanned reports that a
 * code was scanned and posts the code id to qrLogin on success, or null on failure.
 * tryQrLoginConfirm sends the code id with the signed-in user's phone and user id, and posts 1 or
 * 0 to qrLoginConfirm. Only a body code of 2000 counts as success; any other code shows the server
 * message. Observers receive a value on every outcome.
 */
package com.torrenix.doctor2.module.work.model;

import androidx.lifecycle.MutableLiveData;

import com.torrenix.basics.base.BizViewModel;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.callback.NetListener;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.http.model.NetworkParam;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.http.BizContainerV2;

import http.HttpClient;

public class ScanViewModel extends BizViewModel {
    /**
     * Holds the scanned code id after a successful scan report, or null after any failure.
     */
    public final MutableLiveData<String> qrLogin = new MutableLiveData<>();

    /**
     * Holds 1 after a confirmed login and 0 after any failure.
     */
    public final MutableLiveData<Integer> qrLoginConfirm = new MutableLiveData<>();

    public void tryQrLoginConfirm(String id) {
        // Reads the current user on each call, so a signed-in user must exist before confirming.
        String url = ApiHosts.getAiLiveApiUrl("/public/qrlogin/confirm/" + id + "/" + UserManager.getInstance().getUser().phone);
        HttpClient.get(url)
                .params("opid", UserManager.getInstance().getUser().userId)
                .execute(new GCallback<BizContainerV2<Boolean>>(listener, true) {

                    @Override
                    protected void onGError(int responseCode, String error) {
                        super.onGError(responseCode, error);
                        showToast("" + error);
                        // Posting 0 on transport errors as well as business errors gives observers
                        // a single failure signal.
                        qrLoginConfirm.postValue(0);
                    }

                    @Override
                    public void onGSuccess(GResponse<BizContainerV2<Boolean>> response) {
                        if (2000 == response.data.code) {
                            // postValue is usable from the callback thread; observers receive the
                            // value on the main thread.
                            qrLoginConfirm.postValue(1);
                        } else {
                            showToast("" + response.data.message);
                            qrLoginConfirm.postValue(0);
                        }
                    }
                });

    }

    public void tryQrLoginScanned(String id) {
        String url = ApiHosts.getAiLiveApiUrl("/public/qrlogin/scanned/" + id);
        HttpClient.get(url)
                .execute(new GCallback<BizContainerV2<Boolean>>(listener, true) {

                    @Override
                    protected void onGError(int responseCode, String error) {
                        super.onGError(responseCode, error);
                        showToast("" + error);
                        qrLogin.postValue(null);
                    }

                    @Override
                    public void onGSuccess(GResponse<BizContainerV2<Boolean>> response) {
                        if (2000 == response.data.code) {
                            // Echoes the id that was passed in, so observers can go straight on to
                            // tryQrLoginConfirm with it.
                            qrLogin.postValue(id);
                        } else {
                            showToast("" + response.data.message);
                            qrLogin.postValue(null);
                        }
                    }
                });

    }

    /**
     * Shared by both requests; isCancel always returns false, so requests are never cancelled
     * through it, and the start, end and error hooks do nothing.
     */
    private NetListener listener = new NetListener() {

        @Override
        public boolean isCancel() {
            return false;
        }

        @Override
        public void onNetStart(NetworkParam param) {

        }

        @Override
        public void onNetEnd(NetworkParam param) {

        }

        @Override
        public void onNetError(NetworkParam param) {

        }
    };

}
