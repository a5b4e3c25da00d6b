// Stand-in for AgoraEducation's base ToastManager: short toasts on the main thread (context from PreferenceManager.init).
package io.agora.base;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastManager {
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void showShort(int resId) {
        main.post(() -> Toast.makeText(PreferenceManager.appContext, resId, Toast.LENGTH_SHORT).show());
    }
}
