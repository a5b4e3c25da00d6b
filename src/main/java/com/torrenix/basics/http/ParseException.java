/*
 * A checked exception for data-parsing failures that carries a message, a cause and an optional
 * integer code. PARSE_ERROR builds one with a fixed message and leaves the code at zero.
 */
package com.torrenix.basics.http;

/**
 * 数据解析异常类
 */
public class ParseException extends Exception {
    private static final long serialVersionUID = 178946465L;

    /**
     * This stays 0 unless the three-argument constructor sets it.
     */
    private int code;

    public ParseException() {

    }

    public static ParseException PARSE_ERROR() {
        return new ParseException("数据解析异常");
    }

    public int getCode() {
        return code;
    }

    public ParseException(String message) {
        super(message);
    }

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParseException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public ParseException(Throwable cause) {
        super(cause);
    }
}
