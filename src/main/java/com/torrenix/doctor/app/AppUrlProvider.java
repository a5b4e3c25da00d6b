/*
 * Supplies the API, WebSocket and H5 base hosts for the environment mode read from GlobalEnv,
 * taking each host from PrivacyKeys. All three getters map mode 0 to the debug host, mode 2 to the
 * beta host, and every other value, including 1, to the release host.
 */
package com.torrenix.doctor.app;

import android.content.Context;

import keys.PrivacyKeys;

public class AppUrlProvider {

    private Context context;

    private static AppUrlProvider instance;

    public AppUrlProvider(Context context){

        this.context = context;
    }

    public static AppUrlProvider getInstance(){

        // The single instance is created on first use from BaseApp's application context, so
        // BaseApp must have run onCreate before the first call.
        if(instance == null){
            synchronized (AppUrlProvider.class){
                if(instance == null){
                    instance = new AppUrlProvider(BaseApp.getContext());
                }
            }
        }
        return instance;
    }

    public String getApiHost(){
        String host;
        int envModel = GlobalEnv.getEnvModel();
        if(envModel == 0){
            host = PrivacyKeys.debugApiHost;
        }else if(envModel == 2){
            host = PrivacyKeys.betaApiHost;
        }else {
            host = PrivacyKeys.releaseApiHost;
        }
        return host;
    }

    public String getWsHost(){
        String host;
        int envModel = GlobalEnv.getEnvModel();
        if(envModel == 0){
            host = PrivacyKeys.debugWsHost;
        }else if(envModel == 2){
            host = PrivacyKeys.betaWsHost;
        }else {
            host = PrivacyKeys.releaseWsHost;
        }
        return host;
    }

    public String getH5Host(){

        String host;
        int envModel = GlobalEnv.getEnvModel();
        if(envModel == 0){
            host = PrivacyKeys.debugH5Host;
        }else if(envModel == 2){
            host = PrivacyKeys.betaH5Host;
        }else {
            host = PrivacyKeys.releaseH5Host;
        }
        return host;
    }

}
