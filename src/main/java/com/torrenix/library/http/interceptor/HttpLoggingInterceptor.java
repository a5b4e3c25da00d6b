/*
 * Unless the print level is NONE, logs each OkHttp call's request and response lines through a
 * java.util.logging Logger. Headers are added from HEADERS up, and plain-text bodies at BODY.
 * Alongside the log it fills an HttpCacheBean with the call's details and pushes it onto the
 * shared RECORDS list under a lock on that list. Failed calls are recorded with their error, and
 * the exception is rethrown unchanged.
 */
package com.torrenix.library.http.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import com.torrenix.library.http.model.HttpCacheBean;

/**
 * Logs each call through java.util.logging: its line, and by print level its headers and text bodies.
 * The latest calls are also kept in RECORDS (newest first) for the debug HTTP screens.
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level { NONE, BASIC, HEADERS, BODY }

    /**
     * Public and shared by all instances; record locks on the list itself, so a reader walking it
     * needs the same lock to avoid ConcurrentModificationException.
     */
    public static final LinkedList<HttpCacheBean> RECORDS = new LinkedList<>();
    private static final int MAX_RECORDS = 200;

    private final Logger logger;
    /**
     * Volatile, so a level set on one thread is seen by calls running on other threads.
     */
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
        // charset returns the given UTF-8 default when the type names no charset; the second check
        // covers a null type.
        Charset charset = contentType == null ? null : contentType.charset(StandardCharsets.UTF_8);
        return charset == null ? StandardCharsets.UTF_8 : charset;
    }

    /** Text, JSON, XML, HTML and url-encoded forms count as plain text. */
    public static boolean isPlaintext(MediaType type) {
        if (type == null) {
            return false;
        }
        // For example, application/json matches on its subtype and text/csv on its type, while
        // image/png and multipart/form-data do not.
        String sub = type.subtype().toLowerCase();
        return "text".equals(type.type()) || sub.contains("json") || sub.contains("xml")
                || sub.contains("html") || sub.contains("x-www-form-urlencoded") || sub.contains("plain");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) {
            // At NONE nothing is logged or recorded, so RECORDS stays unchanged.
            return chain.proceed(request);
        }
        boolean headers = printLevel != Level.BASIC;
        boolean bodies = printLevel == Level.BODY;
        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        HttpCacheBean bean = new HttpCacheBean();
        bean.url = request.url().toString();
        bean.method = request.method();
        // Captured before the headers are appended, so the stored request line holds only the
        // method and URL.
        bean.requestMsg = sb.toString();
        bean.reqHeaders = request.headers().toString();
        // The time zone is the device default; Locale.CHINA only fixes the formatting symbols.
        bean.requestTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        if (headers) {
            sb.append('\n').append(request.headers());
        }
        RequestBody body = request.body();
        if (body != null) {
            bean.reqContentType = String.valueOf(body.contentType());
            bean.reqContentLength = String.valueOf(body.contentLength());
        }
        if (bodies && body != null && isPlaintext(body.contentType())) {
            Buffer buffer = new Buffer();
            // The whole body is copied into memory and read as text in its content type's charset,
            // or UTF-8.
            body.writeTo(buffer);
            bean.requestBody = buffer.readString(getCharset(body.contentType()));
            sb.append('\n').append(bean.requestBody);
        }
        logger.log(logLevel, sb.toString());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.log(logLevel, "<-- HTTP FAILED: " + e);
            bean.error = e.toString();
            // A failed call is still recorded, with only its request fields and the error filled
            // in.
            record(bean);
            throw e;
        }
        sb.setLength(0);
        sb.append("<-- ").append(response.code()).append(' ').append(response.message()).append(' ')
                .append(request.url()).append(" (").append((System.nanoTime() - start) / 1000000).append("ms)");
        // Elapsed time is computed again here, so it can exceed the figure in the log line by a
        // millisecond.
        bean.time = (System.nanoTime() - start) / 1000000;
        bean.code = response.code();
        bean.msg = response.message();
        bean.protocol = response.protocol().toString();
        bean.responseMsg = sb.toString();
        bean.resHeaders = response.headers().toString();
        ResponseBody resBody = response.body();
        if (resBody != null) {
            bean.resContentType = String.valueOf(resBody.contentType());
            bean.resContentLength = String.valueOf(resBody.contentLength());
        }
        if (headers) {
            sb.append('\n').append(response.headers());
        }
        if (bodies && resBody != null && isPlaintext(resBody.contentType())) {
            // peekBody copies at most 1024 * 1024 bytes without consuming the body, so the caller
            // can still read it; longer text is cut off at that point.
            bean.responseBody = response.peekBody(1024 * 1024).string();
            sb.append('\n').append(bean.responseBody);
        }
        logger.log(logLevel, sb.toString());
        record(bean);
        return response;
    }

    private static void record(HttpCacheBean bean) {
        synchronized (RECORDS) {
            RECORDS.addFirst(bean);
            // Newest first: adding the 201st record drops the oldest from the tail, keeping 200.
            if (RECORDS.size() > MAX_RECORDS) {
                RECORDS.removeLast();
            }
        }
    }
}
