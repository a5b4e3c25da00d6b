/*
 * Builds Notification.Builder instances for IM messages. On Android O and later it creates a
 * high-importance channel with vibration, lights, a badge and an optional custom sound. On older
 * versions it applies similar defaults on the builder itself.
 */
package app.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

/**
 * 通知类
 */
public class NotificationHelper {

    /**
     * 获取通知管理器
     */
    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification.Builder createNotificationBuilder(Context context, NotificationManager notificationManager, String channelId, String channelName, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // An existing channel with this id is reused as it is, so the settings below only take
            // effect when the channel is first created.
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableVibration(true);
                notificationChannel.enableLights(true);
                notificationChannel.setShowBadge(true);
                // VISIBILITY_PRIVATE shows the notification on the lock screen with its content
                // hidden.
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                if (null != uri) notificationChannel.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            return new Notification.Builder(context, channelId);
        } else {
            Notification.Builder noticeBuilder = new Notification.Builder(context);
            noticeBuilder.setDefaults(Notification.DEFAULT_ALL);
            if (null != uri) {
                // With a custom sound, the defaults drop DEFAULT_SOUND and keep lights and
                // vibration, so the given uri is what plays.
                noticeBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
                noticeBuilder.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }
            return noticeBuilder;
        }
    }

    public static Notification.Builder createImNotificationBuilder(Context context, NotificationManager notificationManager, Uri uri) {
        // Uses channel id IM, with the readable channel name passed alongside it.
        return createNotificationBuilder(context, notificationManager, "IM", "IM消息", uri);
    }
}
