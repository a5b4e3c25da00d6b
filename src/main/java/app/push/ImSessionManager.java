package app.push;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.torrenix.doctor.app.UserManager;

/**
 * Holds the device's offline-push token (handed over by JPush) and registers it with IM
 * whenever IM is logged in, so messages that arrive while the app is closed reach this device.
 */
public class ImSessionManager {
    /** Certificate id of the push channel in the IM console; the code names none, so 0. */
    private static final long BUSINESS_ID = 0;
    private static final ImSessionManager INSTANCE = new ImSessionManager();
    private String token;

    public static ImSessionManager getInstance() {
        return INSTANCE;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean hasToken() {
        return !TextUtils.isEmpty(token);
    }

    /** Registers the token with IM; does nothing without a token or an IM login. */
    public void refresh() {
        if (!hasToken() || V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            return;
        }
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(new V2TIMOfflinePushConfig(BUSINESS_ID, token), null);
    }

    /** Logs IM in when it is not, then registers the token. */
    public void imLogin() {
        if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) {
            refresh();
        } else {
            UserManager.getInstance().imLogin(this::refresh);
        }
    }
}
