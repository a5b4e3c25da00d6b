/*
 * Carries an HTTP status code and a message; HTTP_ERROR builds one whose message reads, for
 * example, "HTTP 404".
 */
package com.torrenix.library.http.exception;

/** An HTTP status the caller does not accept. */
public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static HttpException HTTP_ERROR(int code) {
        return new HttpException(code, "HTTP " + code);
    }
}
