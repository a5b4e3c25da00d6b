package settings;

import com.torrenix.doctor.app.BaseApp;
import com.torrenix.library.utils.KvStore;

/** The debug screen's network switch, kept in KvStore across starts; off until turned on. */
public class NetworkSettings {
    private static final NetworkSettings INSTANCE = new NetworkSettings();
    private static final String KEY = "debug_net_enabled";

    public static NetworkSettings getInstance() {
        return INSTANCE;
    }

    public boolean isNetEnabled() {
        return KvStore.getInstance(BaseApp.getContext()).getBooleanWithDefault(KEY, false);
    }

    public void setNetEnabled(boolean enabled) {
        KvStore.getInstance(BaseApp.getContext()).putBoolean(KEY, enabled);
    }
}
