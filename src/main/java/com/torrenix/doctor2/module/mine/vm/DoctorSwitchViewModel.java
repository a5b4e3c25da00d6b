/*
 * Loads and changes the logged-in doctor's account switches, and publishes each result through
 * LiveData for the UI to observe. loadSysSwitch sends the user's phone number and, when the body
 * code is 200, posts the returned switch bean to sysSwitch. enableDoctor sends the doctor id with
 * doctorFlag 1, and disableDoctor sends the user id with doctorFlag 0 to a different host. Every
 * request is tagged with this ViewModel and shares one NetListener. A failure posts null to
 * changeFlagResult or cancelResult and shows a toast.
 */
package com.torrenix.doctor2.module.mine.vm;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.torrenix.basics.base.BizViewModel;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.callback.NetListener;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.http.model.NetworkParam;
import com.torrenix.doctor.app.AppUrlProvider;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.http.BizContainer;
import com.torrenix.doctor2.module.mine.bean.SysSwitchBeen;
import com.torrenix.library.http.request.PostRequest;

import http.HttpClient;
import json.JsonObjectBuilder;

public class DoctorSwitchViewModel extends BizViewModel {

    /**
     * Shared listener passed to each GCallback; its start, end and error hooks do nothing, and
     * isCancel always returns false.
     */
    private NetListener callback = new NetListener() {
        @Override
        public void onNetStart(NetworkParam param) {
        }

        @Override
        public void onNetEnd(NetworkParam param) {
        }

        @Override
        public void onNetError(NetworkParam param) {
        }

        @Override
        public boolean isCancel() {
            return false;
        }
    };

    /**
     * Holds the server's Boolean after a successful enableDoctor; error paths of both enableDoctor
     * and loadSysSwitch post null here.
     */
    public final MutableLiveData<Boolean> changeFlagResult = new MutableLiveData<>();
    /**
     * Set to true only when disableDoctor's inner container code is "0000000"; every other outcome
     * posts null.
     */
    public final MutableLiveData<Boolean> cancelResult = new MutableLiveData<>();
    public final MutableLiveData<SysSwitchBeen> sysSwitch = new MutableLiveData<>();

    /**
     * Posts the current user's phone number as JSON to the noauth checkChangeFlag endpoint on the
     * app API host.
     */
    public void loadSysSwitch() {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.addString("phone", UserManager.getInstance().getUser().phone);

        PostRequest<GResponse<SysSwitchBeen>> request = HttpClient
                .<GResponse<SysSwitchBeen>>post(AppUrlProvider.getInstance().getApiHost() +
                        "/his/api/noauth/doctor/checkChangeFlag")
                .upJson(builder.toString())
                .tag(this);
        // Results are published with postValue, which LiveData accepts from any thread, so the
        // callback thread does not matter.
        request.execute(new GCallback<SysSwitchBeen>(this.callback, true) {

            @Override
            protected void onGError(int code, String msg) {
                // The base error handling runs first; then observers get null and the message is
                // toasted.
                super.onGError(code, msg);
                changeFlagResult.postValue(null);
                showToast(msg + "");
            }

            @Override
            public void onGSuccess(GResponse<SysSwitchBeen> dataResult) {
                Log.e("SysSwitchViewModel", "code = " + dataResult.code);
                // A delivered response still counts as failed unless the body code is 200; the
                // toast falls back to a generic "system error, try again later" text when msg is
                // null.
                if (200 != dataResult.code) {
                    changeFlagResult.postValue(null);
                    showToast(dataResult.msg == null ? "系统错误，请稍后重试！" : dataResult.msg);
                    return;
                }
                sysSwitch.postValue(dataResult.data);
            }
        });

    }

    /**
     * Turns the doctor flag on (1), keyed by the doctor id sent as a JSON number.
     */
    public void enableDoctor() {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.addNumber("doctorIdOrOperatorId", UserManager.getInstance().getDoctorInfo().doctorId);
        builder.addNumber("doctorFlag", 1);

        PostRequest<GResponse<Boolean>> request = HttpClient
                .<GResponse<Boolean>>post(AppUrlProvider.getInstance().getApiHost() +
                        "/his/api/userAccountResource/changeDoctorFlag")
                .upJson(builder.toString())
                .tag(this);
        request.execute(new GCallback<Boolean>(this.callback, true) {

            @Override
            protected void onGError(int code, String msg) {
                super.onGError(code, msg);
                changeFlagResult.postValue(null);
                showToast(msg + "");
            }

            @Override
            public void onGSuccess(GResponse<Boolean> dataResult) {
                Log.e("SysSwitchViewModel", "code = " + dataResult.code);
                if (200 != dataResult.code) {
                    changeFlagResult.postValue(null);
                    showToast(dataResult.msg == null ? "系统错误，请稍后重试！" : dataResult.msg);
                    return;
                }
                // The posted value is the server's data as is, so it may be true, false or null.
                changeFlagResult.postValue(dataResult.data);
            }
        });
    }

    /**
     * Turns the doctor flag off (0), keyed by the user id sent as a JSON string, against the AI
     * admin host built by ApiHosts.
     */
    public void disableDoctor() {
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.addString("doctorIdOrOperatorId", UserManager.getInstance().getUser().userId);
        builder.addNumber("doctorFlag", 0);

        PostRequest<GResponse<BizContainer<Boolean>>> request = HttpClient
                .<GResponse<BizContainer<Boolean>>>post(ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/info/doctorCancelAccountService/changeDoctorFlag"))
                .upJson(builder.toString())
                .tag(this);
        request.execute(new GCallback<BizContainer<Boolean>>(this.callback, true) {

            @Override
            protected void onGError(int code, String msg) {
                super.onGError(code, msg);
                cancelResult.postValue(null);
                showToast(msg + "");
            }

            @Override
            public void onGSuccess(GResponse<BizContainer<Boolean>> dataResult) {
                // Success is decided by the BizContainer's own code string, not by the outer
                // GResponse code. Any value other than "0000000" posts null and toasts the
                // container message or the fallback text.
                if ("0000000".equals(dataResult.data.code)) {
                    cancelResult.postValue(true);
                } else {
                    cancelResult.postValue(null);
                    showToast(dataResult.data.message == null ? "系统错误，请稍后重试！" : dataResult.data.message);
                }
            }
        });

    }
}
