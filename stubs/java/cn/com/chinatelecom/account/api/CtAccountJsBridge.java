// Stand-in for China Telecom's account SDK: its shared main-thread handler.
package cn.com.chinatelecom.account.api;

import android.os.Handler;
import android.os.Looper;

public class CtAccountJsBridge {
    public static final Handler mHandler = new Handler(Looper.getMainLooper());
}
