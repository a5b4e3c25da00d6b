package app.sign;

/**
 * Outcome of a signing attempt; code is one of the SignCodes constants.
 */
public interface SignCallback {
    void success(int code, String msg, Exception e);
}
