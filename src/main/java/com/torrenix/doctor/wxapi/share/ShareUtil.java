/*
 * Builds a WXMediaMessage for a picture, a web page or a mini program page, and passes it to send.
 * send wraps it in a SendMessageToWX.Req, picks the scene and hands it to an API object made for
 * Constants.WX_ID. No state is shared between calls: each call makes its own Gson, and each send
 * makes its own API object.
 */
package com.torrenix.doctor.wxapi.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares to WeChat through the open SDK. scene 0 is a chat, 1 is Moments.
 */
public class ShareUtil {

    /** base64 is a picture, optionally with a "data:image/...;base64," prefix. */
    public static void shareImage(Activity activity, int scene, String base64) {
        // Only the text after the first comma is decoded, which strips a data-URI prefix. With no
        // comma, indexOf gives -1, so the start is 0 and the whole string is decoded.
        byte[] bytes = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // decodeByteArray gives null when the bytes are not a picture it can read, and then
        // nothing is shared.
        if (bitmap == null) {
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        msg.thumbData = thumb(bitmap);
        send(activity, msg, scene, "img");
    }

    /** json is a ShareParams: title, description, webpageUrl. */
    public static void shareWeb(Activity activity, String json, int scene) {
        ShareParams params = new Gson().fromJson(json, ShareParams.class);
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = params.webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = params.title;
        msg.description = params.description;
        send(activity, msg, scene, "webpage");
    }

    /** json is a ShareParams describing the mini program page; it always goes to a chat. */
    public static void shareMini(Activity activity, String json) {
        ShareParams params = new Gson().fromJson(json, ShareParams.class);
        WXMiniProgramObject mini = new WXMiniProgramObject();
        mini.webpageUrl = params.webpageUrl;
        mini.userName = params.userName;
        mini.path = params.path;
        mini.miniprogramType = params.miniprogramType;
        mini.withShareTicket = params.withShareTicket;
        WXMediaMessage msg = new WXMediaMessage(mini);
        msg.title = params.title;
        msg.description = params.description;
        // Scene 0 is passed, so mini program shares always open a chat.
        send(activity, msg, 0, "miniProgram");
    }

    private static void send(Activity activity, WXMediaMessage msg, int scene, String type) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type name followed by the current milliseconds, e.g. "img" plus the clock value,
        // marks each request and its reply.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        // Only 1 selects Moments; 0 and any other value share to a chat.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        WXAPIFactory.createWXAPI(activity, Constants.WX_ID).sendReq((BaseReq) req);
    }

    /** A 150 px wide JPEG of bitmap, under WeChat's 32 KB thumbnail limit. */
    private static byte[] thumb(Bitmap bitmap) {
        // Keeps the aspect ratio at 150 px wide: 600x400 gives 400*150/600 = 100. Both max(1, ...)
        // guards keep the sizes positive for createScaledBitmap, e.g. 3000x1 gives 0, raised to 1.
        int height = Math.max(1, bitmap.getHeight() * 150 / Math.max(1, bitmap.getWidth()));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 150, height, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80 keeps the thumbnail small.
        small.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
