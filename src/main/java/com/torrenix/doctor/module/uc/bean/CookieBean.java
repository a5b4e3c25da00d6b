/*
 * Holds session tokens and turns them into an Authorization value and a cookie string of
 * semicolon-separated pairs. getCookie appends a name=value; pair for each non-empty token in a
 * fixed order. getCookieForWebView adds mb_token when it is set. The mbToken and sessionToken
 * getters return "" instead of null.
 */
package com.torrenix.doctor.module.uc.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class CookieBean implements Serializable {

    public String accessToken;
    public String xsfrToken;
    public String grantType = "bearer";
    public String token = "token";
    public String sessionToken;
    public String mbToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getXsfrToken() {
        return xsfrToken;
    }

    /**
     * With accessToken "abc" and the default grantType, this returns "bearer abc". An empty
     * accessToken gives "".
     */
    public String getAuthorization() {
        if (TextUtils.isEmpty(accessToken)) return "";
        return grantType + " " + accessToken;
    }

    public String getAuthorizationAiAdmin() {
        if (TextUtils.isEmpty(token)) return "";
        return token;
    }

    public String getMbToken() {
        return mbToken == null ? "" : mbToken;
    }

    public String getSessionToken() {
        return sessionToken == null ? "" : sessionToken;
    }

    public String getCookie() {

        // The Authorization pair depends on token, not on accessToken. With only the defaults set,
        // the result is "Authorization=;grant_type=bearer;token=token;".
        StringBuffer sb = new StringBuffer();

        if (!TextUtils.isEmpty(token)) {
            sb.append("Authorization=");
            sb.append(getAuthorization());
            sb.append(";");
        }
        if (!TextUtils.isEmpty(accessToken)) {
            sb.append("access_token=");
            sb.append(accessToken);
            sb.append(";");
        }
        if (!TextUtils.isEmpty(xsfrToken)) {
            sb.append("XSRF-TOKEN=");
            sb.append(xsfrToken);
            sb.append(";");
        }
        if (!TextUtils.isEmpty(grantType)) {
            sb.append("grant_type=");
            sb.append(grantType);
            sb.append(";");
        }
        if (!TextUtils.isEmpty(token)) {
            sb.append("token=");
            sb.append(token);
            sb.append(";");
        }
        return sb.toString();
    }

    public String getCookieForWebView() {
        // mb_token always goes after every other pair, so the result ends with ";" in both
        // branches.
        if (TextUtils.isEmpty(mbToken)) {
            return getCookie();
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append(getCookie());
            sb.append("mb_token=");
            sb.append(mbToken);
            sb.append(";");
            return sb.toString();
        }
    }
}
