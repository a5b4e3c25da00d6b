/*
 * Keeps the server base addresses per build environment, one API, WebSocket and H5 host each for
 * debug, beta and release, plus the addresses of the agreement pages. Choosing among the
 * environments is left to the code that reads these constants.
 */
package keys;

/** Server hosts per environment and the agreement pages. Made-up values under the app's domain. */
public class PrivacyKeys {
    /**
     * Hosts end without a slash, so a path joined to them must supply its own.
     */
    public static final String debugApiHost = "https://his-api-test.appcorp.example";
    public static final String betaApiHost = "https://his-api-stage.appcorp.example";
    public static final String releaseApiHost = "https://his-api.appcorp.example";
    public static final String debugWsHost = "https://his-ws-test.appcorp.example";
    public static final String betaWsHost = "https://his-ws-stage.appcorp.example";
    public static final String releaseWsHost = "https://his-ws.appcorp.example";
    public static final String debugH5Host = "https://his-h5-test.appcorp.example";
    public static final String betaH5Host = "https://his-h5-stage.appcorp.example";
    public static final String releaseH5Host = "https://his-h5.appcorp.example";

    public static final String PRIVACY_POLICY = "https://m-aicenter.appcorp.example/agreement/privacy.html";
    public static final String SERVICE_AGREEMENT = "https://m-aicenter.appcorp.example/agreement/doctor-service.html";
    public static final String PRIVACY_DIGEST = "https://m-aicenter.appcorp.example/agreement/privacy-digest.html";
    /**
     * Aliases of the two pages above, so callers using any of these names open the same page.
     */
    public static final String PRIVACY_AGREEMENT = PRIVACY_POLICY;
    public static final String privacyPolicyUrl = PRIVACY_POLICY;
    public static final String doctorAgreementUrl = SERVICE_AGREEMENT;
}
