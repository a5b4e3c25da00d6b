package com.torrenix.doctor2.module.auth.vm;

import android.content.Context;
import android.os.Bundle;

import com.torrenix.basics.base.BizViewModel;
import com.webank.facelight.api.WbCloudFaceVerifySdk;

/**
 * Runs through dispatchUITask so the SDK is set up on the UI thread. initSdk gets the application
 * context, while the given context is kept in the listener to start the face screen later.
 */
class FaceVerifyTask implements BizViewModel.UITask
{
    final AuthViewModel2 viewModel;

    final Bundle bundle;

    final AuthViewModel2.FaceVerifyCallback callback;

    FaceVerifyTask(AuthViewModel2 viewModel, Bundle bundle, AuthViewModel2.FaceVerifyCallback callback)
    {
        this.viewModel = viewModel;
        this.bundle = bundle;
        this.callback = callback;
    }

    @Override
    public void call(Context context)
    {
        WbCloudFaceVerifySdk.getInstance().initSdk(viewModel.getAppContext(), bundle, new FaceVerifyLoginListener(this, context));
    }
}
