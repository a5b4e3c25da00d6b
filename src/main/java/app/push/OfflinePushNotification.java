/*
 * Builds a local notification from an IM message and posts it through the system
 * NotificationManager. The constructor fills the title, content, icon, extension and validity from
 * the message, always starting as a one-to-one chat keyed by the logged-in user. showNotification
 * then turns those fields into a Notification that opens MainActivityV2 when tapped. Static sound
 * URIs set by callers become the icon URI, and one static counter shared by all instances supplies
 * notification IDs. PushAutoTrackHelper analytics hooks wrap both the PendingIntent creation and
 * the notify call.
 */
package app.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.common.NotificationHelper;

import com.torrenix.doctor2.module.MainActivityV2;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

public class OfflinePushNotification {

    private final String tagName = "V2TIMOfflinePushNotification";

    private String title;
    private String sessionId;
    private String content;
    private Uri iconUri;
    private int chatType;
    private byte[] extension;
    private String tag;
    private String c2cId;
    private boolean valid;

    /**
     * Shared by every instance. When set, the constructor uses the URI matching the chat type as
     * the icon URI.
     */
    public static Uri c2cSoundUri;
    public static Uri groupSoundUri;

    private String sender;
    private String senderNick;

    private long timestamp = 0;

    public OfflinePushNotification(Context context, V2TIMMessage offlinePush) {
        valid = false;
        // Tag and session ID are both "c2c_" plus the login user; for user "alice" each is
        // "c2c_alice". The tag later keys the posted notification.
        setTag(String.format("c2c_%s", V2TIMManager.getInstance().getLoginUser()));

        setChatType(V2TIMConversation.V2TIM_C2C);
        setSessionId(String.format("c2c_%s", V2TIMManager.getInstance().getLoginUser()));

        String sender = offlinePush.getSender();
        if (!TextUtils.isEmpty(sender)){
            setSender(sender);
        }
        String notificationContent = "";
        // title is still null at this point, so the sender's nickname becomes both senderNick and
        // the title.
        if (chatType == V2TIMConversation.V2TIM_C2C) {
            if (TextUtils.isEmpty(title)) {
                setSenderNick(offlinePush.getNickName());
                setTitle(offlinePush.getNickName());
            }
        } else {
            setC2cId(String.format("c2c_%s", V2TIMManager.getInstance().getLoginUser()));
            if (TextUtils.isEmpty(title)) {
                setTitle(c2cId);
            }
            String senderTxt = !TextUtils.isEmpty(senderNick) ? senderNick : this.sender;
            notificationContent = senderTxt + ": ";
        }

        // Falls back to the session ID when the nickname is empty, giving a title such as
        // "c2c_alice".
        if (TextUtils.isEmpty(title)) {
            setTitle(sessionId);
        }

        // content is still null in the constructor, so the element type decides the text. Sound,
        // file, image, face and video get bracketed placeholders, text is copied, and location
        // gets a placeholder plus its description. Any other type leaves only the prefix, which is
        // empty for C2C.
        if (!TextUtils.isEmpty(content)) {
            notificationContent = notificationContent + content;
        } else if (offlinePush.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND) {
            notificationContent = notificationContent + "[语音]";
        }else if (offlinePush.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_FILE) {
            notificationContent = notificationContent + "[文件]";
        }
        else if (offlinePush.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            notificationContent = notificationContent + offlinePush.getTextElem().getText();
        }
        else if (offlinePush.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
            notificationContent = notificationContent + "[图片]";
        }
        else if (offlinePush.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_FACE) {
            notificationContent = notificationContent + "[表情]";
        }
        else if (offlinePush.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            // A non-empty description is added in brackets. The extension bytes are kept only if
            // none are set yet, and setExtension ignores a null array.
            V2TIMCustomElem customElem = offlinePush.getCustomElem();
            if (!TextUtils.isEmpty(customElem.getDescription())) {
                notificationContent += "["+customElem.getDescription()+"]";
            }
            if(extension == null){
                setExtension(customElem.getExtension());
            }
        }
        else if (offlinePush.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION) {
            notificationContent = notificationContent + "[位置信息]"+offlinePush.getLocationElem().getDesc();
        }
        else if (offlinePush.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO) {
            notificationContent = notificationContent + "[视频]";
        }
        setContent(notificationContent);

        // setIconUri ignores null, so when the matching sound URI is unset the icon URI stays
        // null.
        if (getIconUri() == null) {
            if (chatType == V2TIMConversation.V2TIM_C2C && c2cSoundUri != null) {
                setIconUri(c2cSoundUri);
            } else if (chatType == V2TIMConversation.V2TIM_GROUP && null != groupSoundUri) {
                setIconUri(groupSoundUri);
            }
        }

        // Set last, after every field is filled; isValid reports this flag.
        setValid(true);
    }

    private static int notificationIdSeq = 0;

    // Wraps back to 0 once Integer.MAX_VALUE is reached.
    private static int nextNotificationId() {
        // Yields 1, 2 and so on up to Integer.MAX_VALUE, then resets and yields 0, so the
        // following call yields 1 again.
        if (notificationIdSeq < Integer.MAX_VALUE) {
            return ++notificationIdSeq;
        } else {
            notificationIdSeq = 0;
            return notificationIdSeq;
        }
    }

    public void showNotification(Context context, int smallIcon) {
        NotificationManager notificationManager = NotificationHelper.getNotificationManager(context);
        if (notificationManager == null) {
            return;
        }
        // Group chats are never posted; only the C2C path reaches the builder.
        if (chatType == V2TIMConversation.V2TIM_GROUP) {
            return;
        }
        // A fresh ID per call means each message gets its own notification. Because the ID is also
        // the PendingIntent request code, each notification also gets its own PendingIntent
        // instead of overwriting the last.
        int notificationId = nextNotificationId();

        Notification.Builder notificationBuilder = NotificationHelper.createImNotificationBuilder(context, notificationManager, iconUri);
        notificationBuilder.setContentTitle(getTitle());
        notificationBuilder.setContentText(getContent());
        notificationBuilder.setSmallIcon(smallIcon);
        notificationBuilder.setAutoCancel(true);
        Intent notificationIntent = new Intent(context, MainActivityV2.class);
        // The analytics hooks run before and after getActivity with the same arguments.
        // FLAG_UPDATE_CURRENT replaces the extras of any existing matching PendingIntent.
        PushAutoTrackHelper.hookIntentGetActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);

        String notificationTag = tag;
        Notification notification = notificationBuilder.build();
        // Every notification from one user shares the same tag, so the distinct ID is what keeps
        // them from replacing one another.
        notificationManager.notify(notificationTag, notificationId, notification);
        PushAutoTrackHelper.onNotify(notificationManager, notificationTag, notificationId, notification);
    }

    public String getContent() {
        // Returns an empty string rather than null, so the builder never receives null text.
        return content == null ? "" : content;
    }

    public Uri getIconUri() {
        return iconUri;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public boolean isValid() {
        return valid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * A null argument is ignored, so an existing extension is never cleared by it.
     */
    public void setExtension(byte[] extension) {
        if (null != extension) {
            this.extension = extension;
        }
    }

    void setC2cId(String c2cId) {
        this.c2cId = c2cId;
    }

    void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Empty or null values are ignored, keeping any earlier sender.
     */
    void setSender(String sender) {
        if (!TextUtils.isEmpty(sender)){
            this.sender = sender;
        }
    }

    void setSenderNick(String senderNick) {
        if (!TextUtils.isEmpty(senderNick)){
            this.senderNick = senderNick;
        }
    }

    public void setIconUri(Uri iconUri) {
        if (null != iconUri) {
            this.iconUri = iconUri;
        }
    }

    void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "title: " + title
                + "|content: " + content
                + "|sid: " + sessionId
                + "|sender: " + sender
                + "|senderNick: " + senderNick
                + "|tag: " + tag
                + "|isValid: " + valid;
    }
}
