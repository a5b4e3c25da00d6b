// Stand-in for the BJCA signing SDK: certDown creates a key pair for the phone (kept in SharedPreferences), sign answers ECDSA signatures of the data, keepPin keeps a PIN-free period; results are JSON strings.
package cn.org.bjca.sdk.core.kit;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import cn.org.bjca.sdk.core.bean.ActionbarBean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.List;

public class BJCASDK {
    private static final String NO_CERT = "004x007", PARAM_ERROR = "001x001", SIGN_ERROR = "002x001";
    private static final BJCASDK instance = new BJCASDK();
    private final Handler main = new Handler(Looper.getMainLooper());
    private ActionbarBean actionBar;

    public static BJCASDK getInstance() {
        return instance;
    }

    public boolean existsCert(Context context) {
        return prefs(context).contains("privateKey");
    }

    /**
     * This stub shows no screen and does no SMS check: it makes a fresh 256-bit EC key pair on the
     * device and replaces any earlier one, since the prefs are cleared first.
     */
    public void certDown(Context context, String clientId, String phone, YWXListener listener) {
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(phone)) {
            reply(listener, result(PARAM_ERROR, "参数错误：clientId 或手机号为空"));
            return;
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(256);
            KeyPair pair = generator.generateKeyPair();
            prefs(context).edit().clear().putString("privateKey", b64(pair.getPrivate().getEncoded()))
                    .putString("publicKey", b64(pair.getPublic().getEncoded())).putString("phone", phone).putString("clientId", clientId).apply();
            reply(listener, result("0", "证书下载成功"));
        } catch (GeneralSecurityException e) {
            reply(listener, result(SIGN_ERROR, "证书生成失败：" + e.getMessage()));
        }
    }

    public void clearCert(Context context) {
        prefs(context).edit().clear().apply();
    }

    public void sign(Context context, String clientId, List<String> data, YWXListener listener) {
        if (!existsCert(context)) {
            reply(listener, result(NO_CERT, "用户证书不存在，请先下载证书"));
            return;
        }
        try {
            byte[] key = Base64.decode(prefs(context).getString("privateKey", ""), Base64.NO_WRAP);
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(key)));
            JsonArray signed = new JsonArray();
            // sign() resets the Signature after each call, so each item gets its own signature,
            // and the item text itself comes back as uniqueId.
            for (String item : data) {
                signature.update(item.getBytes(StandardCharsets.UTF_8));
                JsonObject one = new JsonObject();
                one.addProperty("uniqueId", item);
                one.addProperty("signature", b64(signature.sign()));
                signed.add(one);
            }
            JsonObject ok = result("0", "签名成功");
            ok.add("signedList", signed);
            reply(listener, ok);
        } catch (GeneralSecurityException e) {
            reply(listener, result(SIGN_ERROR, "签名失败：" + e.getMessage()));
        }
    }

    public String getStampPic(Context context) {
        return prefs(context).getString("stampPic", null);
    }

    public void drawStamp(Context context, String clientId, YWXListener listener) {
        if (!existsCert(context)) {
            reply(listener, result(NO_CERT, "用户证书不存在，请先下载证书"));
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        canvas.drawCircle(120, 120, 110, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(28);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(prefs(context).getString("phone", ""), 120, 130, paint);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String stampPic = b64(png.toByteArray());
        prefs(context).edit().putString("stampPic", stampPic).apply();
        JsonObject ok = result("0", "签章设置成功");
        ok.addProperty("stampPic", stampPic);
        reply(listener, ok);
    }

    public boolean isPinExempt(Context context) {
        return System.currentTimeMillis() < prefs(context).getLong("pinFreeUntil", 0);
    }

    public boolean clearPin(Context context) {
        if (!existsCert(context)) return false;
        prefs(context).edit().remove("pinFreeUntil").apply();
        return true;
    }

    public void keepPin(Context context, String clientId, int days, YWXListener listener) {
        if (!existsCert(context)) {
            reply(listener, result(NO_CERT, "用户证书不存在，请先下载证书"));
            return;
        }
        // The long literal keeps the product in long: 30 days gives 2,592,000,000 ms, which is
        // past int's limit.
        prefs(context).edit().putLong("pinFreeUntil", System.currentTimeMillis() + days * 86_400_000L).apply();
        reply(listener, result("0", "已开启" + days + "天免密签名"));
    }

    public void certResetPin(Context context, String clientId, YWXListener listener) {
        if (!existsCert(context)) {
            reply(listener, result(NO_CERT, "用户证书不存在，请先下载证书"));
            return;
        }
        prefs(context).edit().remove("pinFreeUntil").apply();
        reply(listener, result("0", "证书密码已重置"));
    }

    public void changeActionBar(ActionbarBean bean) {
        actionBar = bean;
    }

    public void showCertActivity(Context context, String clientId, YWXListener listener) {
        SharedPreferences p = prefs(context);
        JsonObject info = existsCert(context) ? result("0", actionBar == null ? "证书详情" : actionBar.title) : result(NO_CERT, "用户证书不存在，请先下载证书");
        info.addProperty("phone", p.getString("phone", null));
        info.addProperty("publicKey", p.getString("publicKey", null));
        reply(listener, info);
    }

    private static JsonObject result(String status, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("message", message);
        return json;
    }

    /**
     * Replies are always posted to the main looper, so the listener runs after the calling method
     * returns, even when that method was called on the main thread.
     */
    private void reply(YWXListener listener, JsonObject json) {
        String text = json.toString();
        main.post(() -> listener.callback(text));
    }

    private static String b64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("bjca_standin", Context.MODE_PRIVATE);
    }
}
