// Stand-in for JCore: keeps the data-collection consent flag.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    public static boolean authorized;

    public static void setAuth(Context context, boolean auth) {
        authorized = auth;
    }
}
