/*
 * An OkHttp interceptor that rebuilds each outgoing request with headers taken from the cookie
 * bean and the user held by UserManager, then passes the new request down the chain. The cookie
 * headers and the user-id header are added independently, so either set can be present without the
 * other.
 */
package com.torrenix.basics.http.api;

import android.text.TextUtils;

import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.module.uc.bean.CookieBean;
import com.torrenix.doctor.module.uc.bean.UserBean;
import com.torrenix.library.utils.log.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * This interceptor puts the stored cookies and tokens in the Request.
 * So the server could know you.
 */
public class AddCookiesInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (chain == null) {
            Logger.log("chain == null");
        }
        final CookieBean cookie = UserManager.getInstance().getCookie();
        Request original = chain.request();
        String originalUrl = original.url().toString();
        boolean aiAdmin = false;
        // The AI-admin authorization is picked when the URL contains any of the four fragments.
        // For example, a URL containing "aicenter" sets aiAdmin to true.
        if (originalUrl.contains("aiadmin") || originalUrl.contains("aicenter") || originalUrl.contains("ailive") || originalUrl.contains("aimessage")) {
            aiAdmin = true;
        }
        Request.Builder builder = original.newBuilder();
        // Load cookies
        if (cookie != null) {
            // addHeader appends rather than replaces, so any header of the same name already on
            // the original request is kept alongside.
            builder.addHeader("Cookie", cookie.getCookie());
            // A null token is sent as an empty value, so the header is always present whenever a
            // cookie bean exists.
            builder.addHeader("X-XSRF-TOKEN", cookie.xsfrToken == null ? "" : cookie.xsfrToken);
            builder.addHeader("Authorization", aiAdmin ? cookie.getAuthorizationAiAdmin() : cookie.getAuthorization());
            // Authorization2 always carries the plain authorization value, whichever value went
            // into Authorization.
            builder.addHeader("Authorization2", cookie.getAuthorization());

            builder.addHeader("token", cookie.token == null ? "" : cookie.token);
        }
        // 添加用户ID
        UserBean user = UserManager.getInstance().getUser();
        // opid is added only when a user exists and has a non-empty id.
        if (user != null && !TextUtils.isEmpty(user.userId))
            builder.addHeader("opid", user.userId);

        return chain.proceed(builder.build());
    }
}
