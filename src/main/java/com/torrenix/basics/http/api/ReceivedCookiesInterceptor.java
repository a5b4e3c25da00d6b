/*
 * Lets the request proceed first, then scans the response's set-cookie headers and copies
 * recognised token values into the stored CookieBean. If no bean is stored, a new one is created,
 * and the bean is saved back through UserManager. The response itself is returned unchanged.
 */
package com.torrenix.basics.http.api;

import android.text.TextUtils;
import android.util.Log;

import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.module.uc.bean.CookieBean;
import com.torrenix.library.utils.CollectionUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * This interceptor takes the tokens from the set-cookie headers of the Response
 * and stores them in the cookie bean.
 */
public class ReceivedCookiesInterceptor implements Interceptor {

    public static final String TAG = "ReceivedCookiesInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (chain == null) {
            Log.d("http", "Receivedchain == null");
        }
        Response originalResponse = chain.proceed(chain.request());
        // Here we take the cookies and store them in the cookie bean
        if (!originalResponse.headers("set-cookie").isEmpty()) {
            List<String> cookies = originalResponse.headers("set-cookie");
            if (!CollectionUtils.isEmpty(cookies)) {
                CookieBean cookieBean = UserManager.getInstance().getCookie();
                if (cookieBean == null) cookieBean = new CookieBean();
                for (String c : cookies) {
                    // Only entries that contain ';' are split into attributes. For example,
                    // "access_token=abc; Path=/" gives items[0] "access_token=abc", then the token
                    // "abc", which goes to accessToken.
                    if (!TextUtils.isEmpty(c) && c.contains(";")) {
                        String[] items = c.split(";");
                        String cookie = items[0]; // get first item
                        if (!TextUtils.isEmpty(cookie)) {
                            // The limit of 2 keeps any '=' that sits inside the value, so
                            // "XSRF-TOKEN=a=b" yields "a=b".
                            String[] pair = cookie.split("=", 2);
                            String token = pair.length > 1 ? pair[1] : "";
                            if (!TextUtils.isEmpty(token)) {
                                // Names are matched with contains and checked in this order, so
                                // the first matching branch wins. An empty value leaves the
                                // existing field untouched.
                                if (cookie.contains("XSRF-TOKEN=")) {
                                    cookieBean.xsfrToken = token;
                                } else if (cookie.contains("access_token=")) {
                                    cookieBean.accessToken = token;
                                } else if (cookie.contains("refresh_token=")) {
                                    // refresh_token values are stored in sessionToken.
                                    cookieBean.sessionToken = token;
                                }
                            }
                        }
                    } else if (!TextUtils.isEmpty(c) && c.contains("grant_type=")) {
                        cookieBean.grantType = c.split("=")[1];
                    }
                }
                // The bean is saved once after the loop, even when no known token matched.
                UserManager.getInstance().setCookie(cookieBean);
            }
        }
        return originalResponse;
    }

}
