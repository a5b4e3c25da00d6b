/*
 * Wraps the JPush SDK in an eagerly created singleton. init has to run first: it sets debug
 * logging from the release flag before initialising the SDK, installs the custom notification
 * layout, then reapplies the SDK's stored stopped state through setPushEnabled. setAlias tags each
 * request with a fresh sequence number from aliasSequence.
 */
package com.torrenix.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.torrenix.doctor.R;
import com.torrenix.doctor.app.BaseApp;
import com.torrenix.doctor.app.GlobalEnv;

public class JPushManager {
    private static JPushManager instance = new JPushManager();
    public int aliasSequence = 100;
    public static boolean pushEnabled;

    public static JPushManager getInstance() {
        return instance;
    }

    //设置通知栏样式
    private void initNotification(Context context) {
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(context,
                R.layout.jpush_demo_customer_notitfication_layout,
                R.id.icon,
                R.id.title,
                R.id.text);

        builder.layoutIconDrawable = R.mipmap.ic_launcher;
        builder.developerArg0 = "developerArg2";
        // Registers the builder under id 2, so only notifications that request builder 2 use this
        // layout.
        JPushInterface.setPushNotificationBuilder(2, builder);
    }

    public void setPushEnabled(boolean enabled) {
        if (enabled) {
            // Uses the application context from BaseApp, not the caller's.
            JPushInterface.resumePush(BaseApp.getContext());
        } else {
            JPushInterface.stopPush(BaseApp.getContext());
        }
    }

    public void clearBadge(Context context) {
        JPushInterface.setBadgeNumber(context, 0);
    }

    public void deleteAlias(Context context){
        Log.d("alias", "deleteAlias");
        JPushInterface.deleteAlias(context, 1);
    }

    public void init(Context context) {
        JPushInterface.setDebugMode(!GlobalEnv.isRelease());
        JPushInterface.init(context);

        Log.i("RegistrationID", "===========:" + JPushInterface.getRegistrationID(context));

        initNotification(context);
        setPushEnabled(!JPushInterface.isPushStopped(context.getApplicationContext()));
    }

    public void setAlias(Context context, String alias) {
        Log.d("alias", "setAlias => " + alias);
        JPushInterface.setAlias(context, aliasSequence, alias);
        // Incremented after each call, so successive alias requests get 100, 101, 102 and so on;
        // deleteAlias uses a fixed 1.
        aliasSequence++;
    }
}
