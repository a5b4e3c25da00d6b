package config;

/** The selected environment and the host of its upgrade service, set by ConfigLoader.load(). */
public class AppEnv {
    public static String env = "release";
    public static String host;

    public static String getAppId() {
        return "torrenix-doctor";
    }

    public static String getBaseUrl() {
        return host;
    }
}
