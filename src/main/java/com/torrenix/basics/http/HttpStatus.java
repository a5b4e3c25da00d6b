package com.torrenix.basics.http;

/** HTTP statuses the screens react to: AUTH_ERROR means the login has expired. */
public enum HttpStatus {
    AUTH_ERROR(401);

    private final int code;

    HttpStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
