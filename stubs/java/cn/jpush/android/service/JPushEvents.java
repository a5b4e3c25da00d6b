// Stand-in for JPush: carries the SDK's events to the app's JPushMessageReceiver (broadcast) and JPushMessageService.
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public final class JPushEvents {
    public static final String RECEIVER_ACTION = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String SERVICE_ACTION = "cn.jpush.android.intent.SERVICE_MESSAGE";
    public static boolean debug;

    public static Intent event(String name) {
        return new Intent().putExtra("event", name);
    }

    public static Intent aliasResult(int sequence, String alias, int errorCode) {
        return event("alias").putExtra("sequence", sequence).putExtra("alias", alias).putExtra("errorCode", errorCode);
    }

    /**
     * Each event goes as a broadcast to the app's receiver and also starts every service in the
     * package that answers SERVICE_ACTION, so an app with both gets each callback twice;
     * notificationOpened picks only one of them.
     */
    public static void send(Context context, Intent event) {
        if (debug) Log.d("JPush", "event " + event.getExtras());
        String pkg = context.getPackageName();
        context.sendBroadcast(new Intent(event).setAction(RECEIVER_ACTION).setPackage(pkg));
        Intent service = new Intent(event).setAction(SERVICE_ACTION).setPackage(pkg);
        for (ResolveInfo r : context.getPackageManager().queryIntentServices(service, 0)) {
            context.startService(new Intent(service).setClassName(pkg, r.serviceInfo.name));
        }
    }

    /** The doctor taps a delivered notification (title, content, extras JSON): the app's push service gets it, else its receiver. */
    public static void notificationOpened(Context context, String title, String content, String extras) {
        Intent opened = event("opened").putExtra("title", title).putExtra("content", content).putExtra("extras", extras);
        Intent service = new Intent(opened).setAction(SERVICE_ACTION).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(service, 0);
        if (services.isEmpty()) context.sendBroadcast(new Intent(opened).setAction(RECEIVER_ACTION).setPackage(context.getPackageName()));
        for (ResolveInfo r : services) context.startService(new Intent(service).setClassName(context.getPackageName(), r.serviceInfo.name));
    }

    static NotificationMessage notification(Intent i) {
        NotificationMessage m = new NotificationMessage();
        m.notificationTitle = i.getStringExtra("title");
        m.notificationContent = i.getStringExtra("content");
        m.notificationExtras = i.getStringExtra("extras");
        return m;
    }

    static JPushMessage aliasMessage(Intent i) {
        return new JPushMessage(i.getIntExtra("sequence", 0), i.getStringExtra("alias"), i.getIntExtra("errorCode", 0));
    }
}
