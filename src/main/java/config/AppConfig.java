package config;

import com.torrenix.doctor.app.AppUrlProvider;

import keys.PrivacyKeys;

/** App-wide constants: agreement pages, H5 entry pages of the current environment, CA client id. */
public class AppConfig {
    /** Client id of this app at the CA signing service (made up). */
    private static final String CA_CLIENT_ID = "torrenix-doctor-app";

    public static final String PRIVACY_POLICY = PrivacyKeys.PRIVACY_POLICY;
    public static final String PRIVACY_URL = PrivacyKeys.PRIVACY_POLICY;
    public static final String privacy_new = PrivacyKeys.PRIVACY_POLICY;
    public static final String privacyUrl = PrivacyKeys.PRIVACY_POLICY;
    public static final String USER_AGREEMENT = PrivacyKeys.SERVICE_AGREEMENT;
    public static final String SERVICE_URL = PrivacyKeys.SERVICE_AGREEMENT;
    /** Release H5 host, rewritten to the stage host when the stage environment is selected. */
    public static final String SOURCE_URL = PrivacyKeys.releaseH5Host;
    public static final String TARGET_URL = PrivacyKeys.betaH5Host;
    public static final String ASSISTANT_URL = "/doctor-assistant/index";
    public static final String signAppId = CA_CLIENT_ID;

    /** H5 pages of the selected environment; the caller appends the query value. */
    public static String assistantUrl;
    public static String doctorAssistantUrl;
    public static String testingPageUrl;
    public static String CHECK_ORDER_URL;
    public static String feedbackUrl;

    public static void init() {
        String h5 = AppUrlProvider.getInstance().getH5Host();
        assistantUrl = h5 + ASSISTANT_URL + "?userId=";
        doctorAssistantUrl = assistantUrl;
        testingPageUrl = h5 + "/testing/order/index?type=";
        CHECK_ORDER_URL = testingPageUrl;
        feedbackUrl = h5 + "/feedback/index?info=";
    }

    public static String getClientId() {
        return CA_CLIENT_ID;
    }

    public static String getSignId() {
        return CA_CLIENT_ID;
    }

    public static String getAppId() {
        return CA_CLIENT_ID;
    }

    public static String getAppKey() {
        return CA_CLIENT_ID;
    }
}
