package com.torrenix.library.http.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/** Logs each call through java.util.logging: its line, and by print level its headers and text bodies. */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level { NONE, BASIC, HEADERS, BODY }

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private java.util.logging.Level logLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setLogLevel(java.util.logging.Level level) {
        logLevel = level;
    }

    public static Charset getCharset(MediaType contentType) {
        Charset charset = contentType == null ? null : contentType.charset(StandardCharsets.UTF_8);
        return charset == null ? StandardCharsets.UTF_8 : charset;
    }

    /** Text, JSON, XML, HTML and url-encoded forms count as plain text. */
    public static boolean isPlaintext(MediaType type) {
        if (type == null) {
            return false;
        }
        String sub = type.subtype().toLowerCase();
        return "text".equals(type.type()) || sub.contains("json") || sub.contains("xml")
                || sub.contains("html") || sub.contains("x-www-form-urlencoded") || sub.contains("plain");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) {
            return chain.proceed(request);
        }
        boolean headers = printLevel != Level.BASIC;
        boolean bodies = printLevel == Level.BODY;
        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (headers) {
            sb.append('\n').append(request.headers());
        }
        RequestBody body = request.body();
        if (bodies && body != null && isPlaintext(body.contentType())) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            sb.append('\n').append(buffer.readString(getCharset(body.contentType())));
        }
        logger.log(logLevel, sb.toString());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.log(logLevel, "<-- HTTP FAILED: " + e);
            throw e;
        }
        sb.setLength(0);
        sb.append("<-- ").append(response.code()).append(' ').append(response.message()).append(' ')
                .append(request.url()).append(" (").append((System.nanoTime() - start) / 1000000).append("ms)");
        if (headers) {
            sb.append('\n').append(response.headers());
        }
        if (bodies && response.body() != null && isPlaintext(response.body().contentType())) {
            sb.append('\n').append(response.peekBody(1024 * 1024).string());
        }
        logger.log(logLevel, sb.toString());
        return response;
    }
}
