package com.torrenix.doctor2.module.auth.vm;

import android.util.Log;
import android.widget.Toast;

import com.webank.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.webank.facelight.api.result.WbFaceError;
import com.webank.facelight.api.result.WbFaceVerifyResult;

import app.bootstrap.CrashReporter;

/**
 * Final SDK stage. Every branch sets faceVerifySuccess before the single callback at the end, so
 * the callback always matches the flag.
 */
class FaceVerifyResultListener implements WbCloudFaceVerifyResultListener
{
    final FaceVerifyLoginListener loginListener;

    FaceVerifyResultListener(FaceVerifyLoginListener loginListener)
    {
        this.loginListener = loginListener;
    }

    @Override
    public void onFinish(WbFaceVerifyResult result) {

        //刷脸完成,返回刷脸结果
        if (result != null) {
            if (result.isSuccess()) {
                //刷脸成功
                //获取liveRate、similarity
                Log.d(AuthViewModel2.TAG, "刷脸成功!"
                        +"; liveRate="+result.getLiveRate()
                        +"; similarity="+result.getSimilarity()
                );
                // Set before the report and toast, so the flag is already true when the callback
                // below reads it.
                loginListener.task.viewModel.faceVerifySuccess = true;

                // The report uses the order number from the SDK result, not the one sent in.
                loginListener.task.viewModel.reportFaceCreditSuccess(result.getOrderNo());

                Toast.makeText(loginListener.task.viewModel.getAppContext(),"刷脸成功",Toast.LENGTH_SHORT).show();
            } else {
                //刷脸失败
                WbFaceError error = result.getError();
                if (error != null) {
                    Log.d(AuthViewModel2.TAG, "刷脸失败！domain="+error.getDomain()
                            +" ;code= "+error.getCode()
                            +" ;desc="+error.getDesc()
                            +";reason="+error.getReason());
                    // For compare-server failures the rates are logged as well, since they show
                    // how close the match was.
                    if(error.getDomain().equals("WBFaceErrorDomainCompareServer")){
                        Log.d(AuthViewModel2.TAG, "对比失败，liveRate=" +result.getLiveRate()+"; similarity=" +result.getSimilarity());
                    }

                    CrashReporter.reportErrorWithCause("人脸识别",error.toString());
                } else {
                    Log.e(AuthViewModel2.TAG, "sdk返回error为空！");
                }

                //刷脸失败
                loginListener.task.viewModel.faceVerifySuccess = false;
            }
        } else {
            //刷脸失败
            Log.e(AuthViewModel2.TAG, "sdk返回结果为空！");
            loginListener.task.viewModel.faceVerifySuccess = false;
        }
        // The only callback for this stage; it gets whatever the branches above left in the flag.
        loginListener.task.callback.onVerified(loginListener.task.viewModel.faceVerifySuccess);
    }
}
