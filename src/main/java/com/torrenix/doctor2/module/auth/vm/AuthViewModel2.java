/*
 * Drives the doctor login network calls and the face-verification flow for the UI. SMS, voice and
 * captcha requests post their outcomes to the LiveData fields, while the whitelist, password and
 * face calls answer through callbacks. A face check first gets a face id from the server, then
 * openFaceVerifySdk hands SDK setup to a UI-thread FaceVerifyTask, whose FaceLoginListener and
 * FaceVerifyResultListener write faceVerifySuccess and call back. checkDoctorInWhiteList and
 * verifyFaceByUserId return early while a request tagged getFaceId or checkDoctorIsInWhiteList is
 * running. netListener toasts network errors and hides progress for the calls that pass it.
 */
package com.torrenix.doctor2.module.auth.vm;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import json.JsonObjectBuilder;

import com.torrenix.basics.base.BizViewModel;
import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.callback.NetListener;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.http.model.NetworkParam;
import com.torrenix.doctor.app.AppUrlProvider;
import com.torrenix.doctor.app.BaseApp;
import com.torrenix.doctor.app.GlobalEnv;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.module.main.bean.FaceIdBean;
import com.torrenix.doctor.module.uc.bean.AuthCodeBean;
import com.torrenix.doctor.module.uc.bean.UserBean;
import com.torrenix.doctor.net.api.GRetrofit;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.core.http.BizContainer;
import com.torrenix.doctor2.module.auth.api.AuthApi;
import com.torrenix.doctor2.module.auth.bean.LoginAuth;
import com.torrenix.doctor2.module.auth.bean.ResetPwdBean;
import com.torrenix.doctor2.module.auth.bean.ValidateImageBean;
import com.torrenix.doctor2.module.auth.bean.ValidateImgResult;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.http.request.PostRequest;
import com.torrenix.library.utils.AesUtils;
import com.torrenix.library.utils.KvStore;
import com.webank.facelight.api.WbCloudFaceVerifySdk;
import com.webank.facelight.process.FaceVerifyStatus;

import callback.ResultCallback2;
import http.HttpClient;
import app.common.ToastUtils;

public class AuthViewModel2 extends BizViewModel
{
    /**
     * Log tag also used by FaceLoginListener and FaceVerifyResultListener.
     */
    public static String TAG = "UserViewModel";

    public final MutableLiveData<String> messageLive = new MutableLiveData<>();

    /**
     * Filled by sendSmsCodeOfType and sendVerificationCode: status 0 with the user's type (2 when
     * nobody is logged in) on success, and -1 with payload -1 on failure.
     */
    public final MutableLiveData<Result<Integer>> smsResult = new MutableLiveData<>();

    /**
     * Filled by sendVoiceCode with the same status and payload rules as smsResult.
     */
    public final MutableLiveData<Result<Integer>> voiceResult = new MutableLiveData<>();

    public final MutableLiveData<Result<UserBean>> userResult = new MutableLiveData<>();

    public final MutableLiveData<Result<Object>> requestResult = new MutableLiveData<>();

    /**
     * Posted by loadValidateImage, and only when its flag argument is true.
     */
    public final MutableLiveData<ValidateImageBean> validateImage = new MutableLiveData<>();

    /**
     * Posted by fetchValidateImage whenever the response carries data.
     */
    public final MutableLiveData<ValidateImgResult> validateImgResult = new MutableLiveData<>();

    private AuthApi authApi = GRetrofit.getInstance().getRealRetrofit().create(AuthApi.class);

    /**
     * Listener shared by the calls that pass it. A network error shows "[code]message" as a toast
     * and turns the progress indicator off, so a caller that showed progress is not left waiting.
     * It never reports cancellation.
     */
    private NetListener netListener = new NetListener() {
        @Override
        public boolean isCancel() {
            return false;
        }

        @Override
        public void onNetError(NetworkParam params) {
            showToast("["+params.errorCode+"]"+params.errorMsg);
            dispatchProgress(false, 0, "");
        }

        @Override
        public void onNetEnd(NetworkParam params) {

        }

        @Override
        public void onNetStart(NetworkParam params) {

        }
    };

    /**
     * Picks the face SDK app id by environment: model 0 keeps the first value, and any other model
     * takes the alternate one.
     */
    private String getSdkAppId()
    {
        String sdkAppId = "YOUR_WB_APP_ID";

        if (GlobalEnv.getEnvModel() != 0)
        {
            sdkAppId = "YOUR_WB_APP_ID_ALT";
        }

        return sdkAppId;
    }

    /**
     * Uses the same environment test as getSdkAppId, so each environment gets a matching id and
     * licence pair.
     */
    private String getLicenseKey()
    {
        String licenseKey = "YOUR_WB_LICENCE";

        if (GlobalEnv.getEnvModel() != 0)
        {
            licenseKey = "YOUR_WB_LICENCE_ALT";
        }

        return licenseKey;
    }

    //校验医生是否在门店白名单
    public void checkDoctorInWhiteList(long storeId,long doctorId, ResultCallback2<Boolean> callback){
        // Returns without calling callback while a whitelist check or a face-id request is
        // running, so a repeated tap is dropped rather than answered.
        if (HttpClient.getInstance().isTagRunning("checkDoctorIsInWhiteList")||
                HttpClient.getInstance().isTagRunning("getFaceId")) {
            return;
        }

        GetRequest getRequest = HttpClient.get("/his-query/api/noauth/store/checkStoreIsInWhiteList")
                .params("doctorId",doctorId)
                .params("storeId",storeId)
                .tag("checkDoctorIsInWhiteList");
        // A failed request is reported as false with an empty message, the same shape as a "not
        // listed" answer.
        getRequest.execute(new GCallback<Boolean>(netListener,false) {
            @Override
            protected void onGError(int code, String message) {
                super.onGError(code, message);
                callback.onResult(false,"",true);
            }

            @Override
            public void onGSuccess(GResponse<Boolean> response) {
                // The server's boolean is passed through unchanged as the result.
                callback.onResult(response.data,"",true);
            }
        });
    }

    /**
     * Fire-and-forget notice that the face check for orderNo passed; FaceVerifyResultListener
     * calls it on success. With no listener and an empty tag, the outcome is only logged.
     */
    public void reportFaceCreditSuccess(String orderNo) {

        GetRequest getRequest = HttpClient.get(ApiHosts.getApiUrl("/aicenter/api/noauth/aicenter/realNameAuthenticationService/faceCreditSuccess"))
                .params("orderNo",orderNo)
                .tag("");
        getRequest.execute(new GCallback<BizContainer>(null,false) {
            @Override
            protected void onGError(int code, String message) {
                super.onGError(code, message);
            }

            @Override
            public void onGSuccess(GResponse<BizContainer> response) {
                if (response.isOk()) {
                    Log.e(TAG, "===================>>>> faceCreditSuccess - sucess");
                } else {
                    Log.e(TAG, "===================>>>> faceCreditSuccess - fail");
                }
            }
        });
    }

    /**
     * Single-result hook for the face paths: true only after the SDK's final result reports
     * success.
     */
    public interface FaceVerifyCallback
    {
        void onVerified(boolean verifySuccess);
    }

    /**
     * Asks the HIS service for a face id for userId and launches the SDK with it. The call returns
     * without calling callback while getFaceId or the whitelist check is running.
     */
    public void verifyFaceByUserId(String userId, FaceVerifyCallback callback)
    {
        if (HttpClient.getInstance().isTagRunning("getFaceId")
            ||HttpClient.getInstance().isTagRunning("checkDoctorIsInWhiteList")) {
            return;
        }

        JsonObjectBuilder builder  = new JsonObjectBuilder();
        builder.addString("client", "app");
        builder.addString("role","doctor");
        builder.addString("userId",userId);

        // The getFaceId tag set here is the one the guards in this method and in
        // checkDoctorInWhiteList check.
        PostRequest postRequest = HttpClient.post("/his/api/noauth/userFace/getFaceId")
                .upJson(builder.toString())
                .tag("getFaceId");
        postRequest.execute(new GCallback<FaceIdBean>(netListener,false) {
            @Override
            protected void onGError(int code, String message) {
                super.onGError(code, message);
                callback.onVerified(false);
            }

            @Override
            public void onGFinish() {
                super.onGFinish();
            }

            @Override
            public void onGSuccess(GResponse<FaceIdBean> response)
            {
                // A missing body ends with false. A body without a face id also ends with false,
                // but first toasts the server's message.
                if (response.data != null)
                {
                    FaceIdBean faceIdBean = response.data;
                    if (faceIdBean != null
                        && !TextUtils.isEmpty(faceIdBean.getFaceId())) {
                        openFaceVerifySdk(faceIdBean.getOrderNo(),
                                faceIdBean.getSign(),
                                faceIdBean.getFaceId(),
                                faceIdBean.getNonce(),
                                userId,
                                callback);
                    } else {
                        ToastUtils.showToast(getAppContext(),response.msg);
                        callback.onVerified(false);
                    }
                } else {
                    callback.onVerified(false);
                }
            }
        });
    }

    /**
     * Reads the stored login type, or 2 when nothing has been saved.
     */
    public int getLoginType(){
        return KvStore.getInstance(BaseApp.getContext()).getIntWithDefault("com.torrenix.doctor2.LoginType",
                2);
    }

    /**
     * Has no in-flight guard, and it needs a logged-in user because getUser() is dereferenced. The
     * face id sits one level deeper here, at response.data.data. When the response is not ok, or
     * on a network error, it logs and the callback gets false.
     */
    public void verifyFaceForCurrentUser(FaceVerifyCallback callback)
    {
        JsonObjectBuilder builder  = new JsonObjectBuilder();
    	builder.addString("userId", UserManager.getInstance().getUser().getUserId());
        builder.addString("client", "app");
        builder.addString("role","doctor");

        PostRequest postRequest = HttpClient.post(ApiHosts.getApiUrl("/aicenter/api/noauth/aicenter/realNameAuthenticationService/getFaceId"))
                .upJson(builder.toString())
                .tag("getFaceId");
        postRequest.execute(new GCallback<BizContainer<FaceIdBean>>(null,false) {
            @Override
            protected void onGError(int code, String message) {
                super.onGError(code, message);
                callback.onVerified(false);
            }

            @Override
            public void onGSuccess(GResponse<BizContainer<FaceIdBean>> response) {
                if (response.isOk()) {
                    Log.e(TAG, "===================>>>> getSfaceId - sucess");
                    FaceIdBean faceIdBean = response.data.data;
                    if (faceIdBean != null && !TextUtils.isEmpty(faceIdBean.getFaceId())) {
                        openFaceVerifySdk(
                                faceIdBean.getOrderNo(),
                                faceIdBean.getSign(),
                                faceIdBean.getFaceId(),
                                faceIdBean.getNonce(),
                                UserManager.getInstance().getUser().getUserId(),
                                callback);
                    } else {
                        ToastUtils.showToast(getAppContext(),response.msg);
                        callback.onVerified(false);
                    }
                } else {
                    Log.e(TAG, "===================>>>> getSfaceId - fail");
                    callback.onVerified(false);
                }
            }
        });

    }

    /**
     * Package-private, so FaceVerifyTask and the listeners can reach the application context for
     * SDK setup and toasts.
     */
    final Application getAppContext() {
        return BaseApp.getContext();
    }
    /**
     * Outcome of the latest face check on this instance. FaceLoginListener writes it on login
     * failure and FaceVerifyResultListener on finish, just before each passes it to the callback.
     */
    boolean faceVerifySuccess = false;
    /**
     * Packs the server-issued order number, sign, face id and nonce, together with the
     * environment's app id and licence, into the SDK input, then queues FaceVerifyTask. The
     * outcome of this run reaches callback later through the listeners.
     */
    public boolean openFaceVerifySdk(String orderNo,
                                     String sign,
                                     String faceId,
                                     String nonce,
                                     String userId,
                                     FaceVerifyCallback callback) {
        Log.d(TAG, "openCloudFaceService");
        Bundle data = new Bundle();

        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                faceId, orderNo, getSdkAppId(), "1.0.0", nonce, userId,
                sign, FaceVerifyStatus.Mode.GRADE, getLicenseKey());

        data.putSerializable("inputData", inputData);
        // Selects the identity-card comparison type for the SDK.
        data.putString("compareType", "idCard");
        data.putBoolean("isEnableLog", false); // 是否启用sdk内部日志
        Log.d(TAG, "WbCloudFaceVerifySdk initSdk");

        // 在UI线程中初始化SDK
        dispatchUITask(new FaceVerifyTask(this,data,callback));
        return faceVerifySuccess;
    }

    /**
     * Asks the AI-center admin service whether userName has a password set, and returns the
     * CheckPwd flag through callback.
     */
    public void checkPasswordSet(String userName, ResultCallback2<LoginAuth.CheckPwd> callback)
    {
        JsonObjectBuilder builder  = new JsonObjectBuilder();
        builder.addString("userName", userName);

        PostRequest postRequest = HttpClient.post(ApiHosts.getMAiCenterUrl("/api/noauth/aiadmin/info/doctorLogin/queryIsSetPwd"))
                .upJson(builder.toString())
                .tag(this);
        postRequest.execute(new GCallback<BizContainer<LoginAuth.CheckPwd>>(netListener,true) {
            @Override
            protected void onGError(int code, String message) {
                super.onGError(code, message);
                dispatchProgress(false,0,"");
                // An empty error text is replaced so the caller always has a message, e.g. code
                // 500 with no text becomes "数据异常[500]".
                if (TextUtils.isEmpty(message)){
                    message="数据异常["+code+"]";
                }
                callback.onResult(false,message ,null);
            }

            @Override
            public void onGSuccess(GResponse<BizContainer<LoginAuth.CheckPwd>> response) {
                dispatchProgress(false,0,"");
                // Any non-empty text from checkError is treated as failure and passed on.
                // Otherwise response.data.data is the success value.
                String errMsg = BizContainer.checkError(response,true);
                if (!TextUtils.isEmpty(errMsg)) {
                    callback.onResult(false, errMsg, null);
                    return;
                }else {
                    callback.onResult(true, "查询成功", response.data.data);
                }
            }
        });

    }

    /**
     * Loads the captcha image keyed by "gj" plus time, e.g. time 123 gives "gj123". The request
     * carries no tag, and the boolean decides whether the result is published.
     */
    public void loadValidateImage(Long time, NetListener listener, boolean callback) {
        GetRequest getRequest = HttpClient.get(ApiHosts.getApiUrl("/mm-emotion-revere/api/noauth/unify/login/getValidateImg"))
                .params("validateKey","gj"+time);
        getRequest.execute(new GCallback<BizContainer<ValidateImageBean>>(listener,false) {

            @Override
            protected void onGError(int code, String message) {
                super.onGError(code, message);
            }

            @Override
            public void onGSuccess(GResponse<BizContainer<ValidateImageBean>> response) {
                if (response.data!=null) {
                    if (callback) {
                        validateImage.postValue(response.data.data);
                    }
                }

            }
        });
    }

    /**
     * Resets the password for phone with an SMS code. The password is AES-encrypted before it is
     * put in the body, and only a result code of "0" counts as success.
     */
    public void resetPassword(String phone, String password, boolean needBase64, String code, ResultCallback2 callback){
        JsonObjectBuilder builder = new JsonObjectBuilder();
        String encryptPassword = AesUtils.encrypt(password, "YOUR_16_BYTE_KEY");
        builder.addString("phone", phone);
        builder.addString("code", code);
        builder.addString("password", encryptPassword);

        PostRequest postRequest = HttpClient.post(ApiHosts.getApiUrl("/mm-emotion-revere/api/noauth/unify/login/smsPwdReset"))
                .upJson(builder.toString())
                .tag(this);
        postRequest.execute(new GCallback<BizContainer<ResetPwdBean>>(netListener,true) {
            @Override
            protected void onGError(int code, String message) {
                super.onGError(code, message);
                dispatchProgress(false,0,"");
                // e.g. code 404 with no message gives "重置密码失败[404]".
                callback.onResult(false,TextUtils.isEmpty(message)?"重置密码失败["+code+"]":message,null);
            }

            @Override
            public void onGSuccess(GResponse<BizContainer<ResetPwdBean>> response) {
                dispatchProgress(false,0,"");
                // Each level is null-checked, so a missing body falls to the failure branch with
                // whatever message exists, which may be null.
                if (response!=null&&response.data!=null&&response.data.data!=null
                        &&"0".equals(response.data.data.getCode())){
                    callback.onResult(true,null,null);
                }else {
                    callback.onResult(false,response!=null&&response.data!=null?response.data.message:null,null);
                }
            }
        });



    }

    /**
     * Shows the sending progress and requests type 1. sendSmsCodeOfType does not show progress
     * itself, but it does hide it.
     */
    public void sendSmsCode(String phone){
        dispatchProgress(true,0,"正在发送验证码");

        sendSmsCodeOfType(phone,1);
    }

    /**
     * Success needs both an ok status and a non-null body.
     */
    public void sendSmsCodeOfType(String phone, int type){
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.addString("phone", phone);
        builder.addNumber("type", type);

        PostRequest postRequest = HttpClient.post(ApiHosts.getApiUrl("/mm-emotion-revere/api/noauth/unify/login/getValidateSms"))
                .upJson(builder.toString())
                .tag(this);
        postRequest.execute(new GCallback<AuthCodeBean>(netListener,true) {
            @Override
            public void onGSuccess(GResponse<AuthCodeBean> response) {
                dispatchProgress(false,100,"");
                if (response.isOk() && response.data != null) {
                    // The payload is the logged-in user's type, falling back to 2 when nobody is
                    // logged in.
                    if (UserManager.getInstance().getUser()!=null) {
                        smsResult.postValue(new Result<>(0, "发送验证码成功", UserManager.getInstance().getUser().userType));
                    }else {
                        smsResult.postValue(new Result<>(0, "发送验证码成功",2));
                    }
                } else {
                    // Failure posts status -1 and payload -1. The "[v1]" suffix separates this
                    // path from the "[v2]" used by sendVerificationCode.
                    smsResult.postValue(new Result<>(-1,response.msg==null?"获取验证码失败[v1]":response.msg,-1));
                }
            }
        });
    }

    /**
     * Alternative SMS request against the host from AppUrlProvider. It posts to smsResult the same
     * way, but success needs a non-empty string body instead of an object.
     */
    public void sendVerificationCode(String phone) {
        dispatchProgress(true,0,"正在发送验证码");
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.addString("phone", phone);
        PostRequest postRequest = HttpClient.post(AppUrlProvider.getInstance().getApiHost()+"/his/api/noauth/sendTheVerificationCode")
                .upJson(builder.toString())
                .tag(this);
        postRequest.execute(new GCallback<String>(netListener, true) {

            @Override
            public void onGSuccess(GResponse<String> response) {
                dispatchProgress(false, 100, "");
                if (response.isOk() && !TextUtils.isEmpty(response.data)) {
                    if (UserManager.getInstance().getUser() != null) {
                        smsResult.postValue(new Result<>(0, "发送验证码成功", UserManager.getInstance().getUser().userType));
                    } else {
                        smsResult.postValue(new Result<>(0, "发送验证码成功", 2));
                    }
                } else {
                    smsResult.postValue(new Result<>(-1, response.msg == null ? "获取验证码失败[v2]" : response.msg, -1));
                }
            }
        });
    }

    /**
     * Requests the given type, as sendSmsCodeOfType does. The success message comes from the
     * server response, not a fixed text.
     */
    public void sendVoiceCode(String phone, int type) {
        dispatchProgress(true,0,"正在发送语音验证码");

        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.addString("phone", phone);
        builder.addNumber("type",type);

        PostRequest postRequest = HttpClient.post(ApiHosts.getApiUrl("/mm-emotion-revere/api/noauth/unify/login/getValidateVoice"))
                .upJson(builder.toString())
                .tag(this);
        // Results go to voiceResult, and the failure text shares the "[v1]" suffix with
        // sendSmsCodeOfType.
        postRequest.execute(new GCallback<AuthCodeBean>(netListener,true) {
            @Override
            public void onGSuccess(GResponse<AuthCodeBean> response) {
                dispatchProgress(false,100,"");
                if (response.isOk() && response.data != null) {
                    if (UserManager.getInstance().getUser()!=null) {
                        voiceResult.postValue(new Result<>(0, response.data.message, UserManager.getInstance().getUser().userType));
                    }else {
                        voiceResult.postValue(new Result<>(0, response.data.message,2));
                    }
                } else {
                    voiceResult.postValue(new Result<>(-1,response.msg==null?"获取验证码失败[v1]":response.msg,-1));
                }
            }

        });
    }

    /**
     * Sends the same validateKey format as loadValidateImage, plus the width. Any data that comes
     * back is posted as-is.
     */
    public void fetchValidateImage(Long time, int contentWidth, NetListener listener) {
        GetRequest getRequest = HttpClient.get(ApiHosts.getApiUrl("/mm-emotion-revere/api/noauth/unify/login/toValidateImg"))
                .params("validateKey","gj"+time)
                .params("validateWidth",contentWidth)
                .tag(this);
        // onGError only calls super, so a failed request leaves validateImgResult unchanged.
        getRequest.execute(new GCallback<BizContainer<ValidateImgResult>>(listener,false) {

            @Override
            protected void onGError(int code, String message) {
                super.onGError(code, message);
            }

            @Override
            public void onGSuccess(GResponse<BizContainer<ValidateImgResult>> response) {
                if (response.data!=null) {
                    validateImgResult.postValue(response.data.data);
                }
            }
        });
    }
}
