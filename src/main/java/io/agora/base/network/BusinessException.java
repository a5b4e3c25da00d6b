package io.agora.base.network;

/**
 * A failure the server reported in its answer (its code and message), or any other failure
 * wrapped with code 0.
 */
public class BusinessException extends RuntimeException {
    private final int code;

    public BusinessException(String message) {
        this(0, message);
    }

    public BusinessException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
