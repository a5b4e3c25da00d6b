/*
 * Receives the face SDK's login result and routes it one of two ways. When built with a
 * FaceVerifyTask, a failure logs the error, toasts and reports parameter errors, clears
 * faceVerifySuccess and calls the task's callback with false. A success in that mode starts the
 * face capture with a FaceVerifyResultListener, which handles the rest. When built with an
 * AuthViewModel, both outcomes go only to that model's signCheckActuator.
 */
package com.torrenix.doctor2.module.auth.vm;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.webank.facelight.api.WbCloudFaceVerifySdk;
import com.webank.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.webank.facelight.api.result.WbFaceError;

import app.bootstrap.CrashReporter;
import com.torrenix.doctor.net.api.exception.ApiException;

class FaceLoginListener implements WbCloudFaceVerifyLoginListener
{
    /**
     * Null in model mode; the task branches below need it to be set.
     */
    final FaceVerifyTask task;

    /**
     * Context from FaceVerifyTask.call, used to start the capture screen.
     */
    final Context context;

    /** Set by AuthViewModel's form: the result goes to its signCheckActuator instead of a task. */
    final AuthViewModel model;

    FaceLoginListener(FaceVerifyTask task, Context context)
    {
        this.task = task;
        this.context = context;
        this.model = null;
    }

    FaceLoginListener(AuthViewModel model)
    {
        this.task = null;
        this.context = null;
        this.model = model;
    }

    @Override
    public void onLoginFailed(WbFaceError error)
    {
        // Model mode returns here, so task and context, which are null in this mode, are never
        // touched.
        if (model != null) {
            // Parameter errors are forwarded as such. Other login failures are forwarded to
            // signCheckActuator as a general login failure.
            if (error != null && "WBFaceErrorDomainParams".equals(error.getDomain())) {
                model.getSignCheckActuator().defaultException(new ApiException(-1, "传入参数有误！"));
            } else {
                model.getSignCheckActuator().defaultException(new ApiException(-1, "登录失败！"));
            }
            return;
        }
        //登录失败
        Log.i(AuthViewModel2.TAG, "onLoginFailed!");
        if (error != null) {
            Log.d(AuthViewModel2.TAG, "登录失败！domain="+error.getDomain()
                    +" ;code= "+error.getCode()
                    +" ;desc="+error.getDesc()
                    +";reason="+error.getReason());

            if(error.getDomain().equals("WBFaceErrorDomainParams")){
                //应检查传入SDK参数是否正确
                Toast.makeText(task.viewModel.getAppContext(),"传入参数有误！",Toast.LENGTH_SHORT).show();
                // Parameter errors are also sent to the crash reporter with the error's text.
                CrashReporter.reportErrorWithCause("人脸识别登录",error.toString());
            }
        } else {
            Log.e(AuthViewModel2.TAG, "sdk返回error为空！");
        }
        //登录失败
        task.viewModel.faceVerifySuccess = false;
        // The flag is cleared before the callback, so a later read of faceVerifySuccess matches
        // what the caller was told.
        task.callback.onVerified(false);
    }

    @Override
    public void onLoginSuccess()
    {
        if (model != null) {
            model.getSignCheckActuator().defaultSuccess(false);
            return;
        }
        //登录成功，拉起刷脸页面
        Log.i(AuthViewModel2.TAG, "onLoginSuccess");
        // Capture runs only after login succeeds. The result listener keeps this listener so it
        // can reach the task's view model and callback.
        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(context, new FaceVerifyResultListener(this));

    }
}
