// Stand-in for the WeBank face-verification SDK: initSdk checks the input data and logs in; there is no camera here, so the face check itself reports failure.
package com.webank.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.webank.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.webank.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.webank.facelight.api.result.WbFaceError;
import com.webank.facelight.api.result.WbFaceVerifyResult;
import com.webank.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    public static final String COMPARE_TYPE = "compareType";
    public static final String ID_CARD = "idCard";
    public static final String IS_ENABLE_LOG = "isEnableLog";
    private static final WbCloudFaceVerifySdk instance = new WbCloudFaceVerifySdk();
    private final Handler main = new Handler(Looper.getMainLooper());
    private InputData input;

    public static WbCloudFaceVerifySdk getInstance() {
        return instance;
    }

    public void initSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        Object in = data == null ? null : data.getSerializable("inputData");
        InputData d = in instanceof InputData ? (InputData) in : null;
        String missing = d == null ? "inputData" : TextUtils.isEmpty(d.faceId) ? "faceId" : TextUtils.isEmpty(d.orderNo) ? "orderNo"
                : TextUtils.isEmpty(d.appId) ? "appId" : TextUtils.isEmpty(d.nonce) ? "nonce" : TextUtils.isEmpty(d.userId) ? "userId"
                : TextUtils.isEmpty(d.sign) ? "sign" : TextUtils.isEmpty(d.keyLicence) ? "keyLicence" : d.mode == null ? "mode" : null;
        if (missing != null) {
            input = null;
            main.post(() -> listener.onLoginFailed(new WbFaceError("WBFaceErrorDomainParams", "11000", "传入参数有误", missing + " is empty")));
        } else {
            input = d;
            main.post(listener::onLoginSuccess);
        }
    }

    /**
     * Unlike the WeBank SDK, which opens its own camera screen for the check, context is ignored
     * and no screen starts: onFinish always gets success false, with error 41002 after a
     * successful initSdk and 11000 before one or after release.
     */
    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        WbFaceError error = input == null
                ? new WbFaceError("WBFaceErrorDomainParams", "11000", "传入参数有误", "initSdk has not logged in")
                : new WbFaceError("WBFaceErrorDomainNativeProcess", "41002", "无法使用相机", "no camera on this device");
        String orderNo = input == null ? null : input.orderNo;
        main.post(() -> listener.onFinish(new WbFaceVerifyResult(false, orderNo, null, null, error)));
    }

    public void release() {
        input = null;
    }

    public static class InputData implements Serializable {
        public final String faceId, orderNo, appId, version, nonce, userId, sign, keyLicence;
        public final FaceVerifyStatus.Mode mode;

        public InputData(String faceId, String orderNo, String appId, String version, String nonce, String userId, String sign,
                         FaceVerifyStatus.Mode mode, String keyLicence) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.mode = mode;
            this.keyLicence = keyLicence;
        }
    }
}
