// Stand-in for WeBank's private copy of Bugly: hands on to the served Bugly (com.tencent.bugly).
package com.tencent.bugly.webank;

import android.content.Context;

public class Bugly {
    public static void init(Context context, String appId, boolean debug, BuglyStrategy strategy) {
        com.tencent.bugly.Bugly.init(context, appId, debug, strategy);
    }
}
