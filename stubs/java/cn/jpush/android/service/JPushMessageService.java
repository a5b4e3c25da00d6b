// Stand-in for JPush: the app's push service; onStartCommand hands the stand-in's events to the callbacks.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as a restarted service gets, becomes an empty event; only these four
        // events are handled.
        String event = intent == null ? "" : String.valueOf(intent.getStringExtra("event"));
        if (event.equals("register")) onRegister(this, intent.getStringExtra("id"));
        else if (event.equals("connected")) onConnected(this, intent.getBooleanExtra("online", false));
        else if (event.equals("alias")) onAliasOperatorResult(this, JPushEvents.aliasMessage(intent));
        else if (event.equals("opened")) onNotifyMessageOpened(this, JPushEvents.notification(intent));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onRegister(Context context, String registrationId) {}

    public void onConnected(Context context, boolean online) {}

    public void onAliasOperatorResult(Context context, JPushMessage message) {}

    public void onCommandResult(Context context, CmdMessage message) {}

    public void onMessage(Context context, CustomMessage message) {}

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {}
}
