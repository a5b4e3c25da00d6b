// Stand-in for JPush: the app's push receiver; onReceive hands the stand-in's events to the callbacks.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // String.valueOf turns a missing event into "null", which matches no branch. Only these
        // four events reach callbacks here, unlike JPush, so this receiver never calls the other
        // callbacks.
        String event = String.valueOf(intent.getStringExtra("event"));
        if (event.equals("register")) onRegister(context, intent.getStringExtra("id"));
        else if (event.equals("connected")) onConnected(context, intent.getBooleanExtra("online", false));
        else if (event.equals("alias")) onAliasOperatorResult(context, JPushEvents.aliasMessage(intent));
        else if (event.equals("opened")) onNotifyMessageOpened(context, JPushEvents.notification(intent));
    }

    public void onMessage(Context context, CustomMessage message) {}

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {}

    public void onMultiActionClicked(Context context, Intent intent) {}

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {}

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {}

    public void onRegister(Context context, String registrationId) {}

    public void onConnected(Context context, boolean online) {}

    public void onCommandResult(Context context, CmdMessage message) {}

    public void onTagOperatorResult(Context context, JPushMessage message) {}

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {}

    public void onAliasOperatorResult(Context context, JPushMessage message) {}

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {}

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {}
}
