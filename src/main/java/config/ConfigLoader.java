package config;

import com.torrenix.doctor.app.AppUrlProvider;
import com.torrenix.doctor.app.GlobalEnv;

public class ConfigLoader {
    /** Reads the environment chosen in GlobalEnv (0 debug, 2 beta, else release) into AppEnv. */
    public static void load() {
        int model = GlobalEnv.getEnvModel();
        AppEnv.env = model == 0 ? "debug" : model == 2 ? "beta" : "release";
        AppEnv.host = AppUrlProvider.getInstance().getApiHost();
    }
}
