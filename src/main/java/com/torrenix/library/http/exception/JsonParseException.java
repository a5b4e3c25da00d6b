/*
 * A checked exception for data-parsing failures that can carry an int code alongside its message
 * and cause. PARSE_ERROR builds the standard instance.
 */
package com.torrenix.library.http.exception;

public class JsonParseException extends Exception {

    private static final long serialVersionUID = 8773734741709178427L;

    /**
     * Stays 0 unless the constructor that takes a code sets it.
     */
    private int code;

    public JsonParseException() {
    }

    public JsonParseException(String message) {
        super(message);
    }

    public JsonParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public JsonParseException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public JsonParseException(Throwable cause) {
        super(cause);
    }

    public int getCode() {
        return code;
    }

    public static JsonParseException PARSE_ERROR(Throwable cause){
        return new JsonParseException(-1000, "数据解析异常", cause);
    }

}
