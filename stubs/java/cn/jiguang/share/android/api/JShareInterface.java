// Stand-in for JShare: hands a share to WeChat through the served WeChat SDK (web page or image, chat or Moments) and reports whether WeChat took it.
package cn.jiguang.share.android.api;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import cn.jiguang.share.wechat.WechatMoments;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class JShareInterface {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void share(String platformName, ShareParams params, PlatActionListener listener) {
        WXMediaMessage msg;
        // Every share type other than 2 (image) is sent as a web page here.
        if (params.shareType == 2) {
            msg = new WXMediaMessage(new WXImageObject(BitmapFactory.decodeFile(params.imagePath)));
        } else {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = params.url;
            msg = new WXMediaMessage(page);
            msg.title = params.title;
            msg.description = params.text;
            if (params.imageData != null) msg.setThumbImage(params.imageData);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "jshare" + System.currentTimeMillis();
        req.message = msg;
        req.scene = WechatMoments.Name.equals(platformName) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // Success here means only that WeChat accepted the request: unlike JShare, onComplete is
        // posted at once and onCancel is never called.
        boolean sent = WXAPIFactory.createWXAPI(appContext, null, false).sendReq(req);
        Platform platform = new Platform(platformName);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sent) listener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<>());
            else listener.onError(platform, Platform.ACTION_SHARE, 40009, new Throwable("WeChat did not take the share"));
        });
    }
}
